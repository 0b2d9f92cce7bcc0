/*
 * Reports the end of list scrolling by sending on_scroll_end with the widget wrapper and
 * bpsWidgetKey to sendActionToSupervisorFromWidget.
 */
package io.appmaster.ui.component.widget

import io.appmaster.ui.component.WidgetRenderData

class ListScrollEndAction(
    private val renderData: WidgetRenderData,
) : () -> Unit {
    override fun invoke() {
        renderData.viewModel.sendActionToSupervisorFromWidget(
            widget = renderData.widgetWrapper,
            event = "on_scroll_end",
            key = renderData.bpsWidgetKey,
        )
    }
}
