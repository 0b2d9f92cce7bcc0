/*
 * Sends a tap from a widget to the view model's supervisor. It picks on_item_tap or on_tap by the
 * item flag and passes the key and item params unchanged.
 */
package io.appmaster.ui.util

import io.appmaster.sdk.entity.trigger.params.BffItemParams
import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import io.appmaster.ui.global.BffViewModel

class WidgetTapAction(
    private val viewModel: BffViewModel,
    private val widget: V4WidgetWrapper,
    private val isItemTap: Boolean,
    private val key: String?,

    private val params: BffItemParams?,
) : () -> Unit {
    override fun invoke() {
        val act: String = if (isItemTap) "on_item_tap" else "on_tap"

        viewModel.sendActionToSupervisorFromWidget(widget, act, key, itemParams = params)
    }
}
