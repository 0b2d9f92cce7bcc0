/*
 * Callback for reaching the end of a scroll. It forwards an on_scroll_end event for this widget,
 * with its bps key, to the supervisor through the view model.
 */
package io.appmaster.ui.component.widget

import io.appmaster.ui.component.WidgetRenderData

internal class ScrollEndAction(
    private val widgetData: WidgetRenderData,
) : () -> Unit {
    override fun invoke() {
        widgetData.viewModel.sendActionToSupervisorFromWidget(
            widgetData.widgetWrapper,
            "on_scroll_end",
            widgetData.bpsWidgetKey,
        )
    }
}
