package io.appmaster.ui.component.widget

import io.appmaster.ui.component.WidgetRenderData

class ListScrollEndAction(
    private val renderData: WidgetRenderData,
) : () -> Unit {
    override fun invoke() {
        // The widget is identified by bpsWidgetKey, not widgetKey.
        renderData.viewModel.sendActionToSupervisorFromWidget(
            widgetWrapper = renderData.widgetWrapper,
            actionKey = "on_scroll_end",
            widgetKey = renderData.bpsWidgetKey,
        )
    }
}
