/*
 * Sends a long tap on the widget to the view model as an on_long_tap event, identified by the
 * widget wrapper and its key.
 */
package io.appmaster.ui.component.v4

import io.appmaster.ui.component.widget.V4RenderData

internal class LongTapAction(
    private val renderData: V4RenderData
): () -> Unit {
    override fun invoke() {
        renderData.viewModel.sendActionToSupervisorFromWidget(
            widget = renderData.widgetWrapper,
            event = "on_long_tap",
            key = renderData.bpsWidgetKey
        )
    }
}
