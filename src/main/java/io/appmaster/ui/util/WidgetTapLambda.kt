/*
 * Turns a widget tap into a view-model action: invoking it sends the widget, its key and item
 * parameters to the supervisor as on_item_tap when useItemTap is set, and as on_tap otherwise.
 */
package io.appmaster.ui.util

import io.appmaster.sdk.entity.trigger.params.BffItemParams
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.ui.global.BffViewModel

class WidgetTapLambda(
    val viewModel: BffViewModel,
    val widget: BffWidgetWrapper,
    val useItemTap: Boolean,
    val widgetKey: String?,
    val itemParams: BffItemParams?
) : Function0<Unit> {
    override fun invoke() {
        viewModel.sendActionToSupervisorFromWidget(
            widget = widget,
            event = if (useItemTap) "on_item_tap" else "on_tap",
            widgetKey,
            itemParams = itemParams
        )
    }
}
