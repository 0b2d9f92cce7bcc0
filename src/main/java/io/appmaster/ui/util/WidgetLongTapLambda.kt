/*
 * Sends a long-tap action for a widget to the view model's supervisor, choosing on_item_longtap in
 * compact mode and on_long_tap otherwise.
 */
package io.appmaster.ui.util

import io.appmaster.sdk.entity.trigger.params.BffItemParams
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.ui.global.BffViewModel

class WidgetLongTapLambda(
    private val viewModel: BffViewModel,
    private val widget: BffWidgetWrapper,
    private val isCompact: Boolean,
    private val itemId: String?,
    private val params: BffItemParams?
) : () -> Unit {

    override fun invoke() {
        val actionName = if (isCompact) "on_item_longtap" else "on_long_tap"
        // itemId and params are passed through as given, null included.
        viewModel.sendActionToSupervisorFromWidget(widget, actionName, itemId, itemParams = params)
    }
}
