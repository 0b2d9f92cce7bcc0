/*
 * A function object that, when invoked, sends an "on_scroll_end" action for the rendered widget
 * through its view model.
 */
package io.appmaster.ui.component.v4

import io.appmaster.ui.component.widget.V4RenderData

/** Triggered when list is scrolled to end. */
class ScrollEndAction(private val renderData: V4RenderData) : () -> Unit {
    override fun invoke() {
        renderData.viewModel.sendActionToSupervisorFromWidget(
            renderData.widgetWrapper,
            "on_scroll_end",
            renderData.bpsWidgetKey
        )
    }
}
