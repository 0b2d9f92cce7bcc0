package io.appmaster.ui.component.v4

import io.appmaster.ui.component.widget.V4RenderData

/** Lambda that sends the widget's on_scroll_end action to the supervisor. */
internal class ScrollEndAction2(
    private val renderData: V4RenderData
) : () -> Unit {

    override fun invoke() {
        // The event name is the literal "on_scroll_end"; the wrapper and bpsWidgetKey tell the
        // supervisor which widget sent it.
        renderData.viewModel.sendActionToSupervisorFromWidget(
            renderData.widgetWrapper,
            "on_scroll_end",
            renderData.bpsWidgetKey
        )
    }
}
