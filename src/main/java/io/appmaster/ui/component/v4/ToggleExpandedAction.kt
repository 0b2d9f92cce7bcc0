/*
 * Flips the widget's expanded flag, then reports an "on_tap" for that widget to the supervisor
 * through the view model.
 */
package io.appmaster.ui.component.v4

import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.ui.component.widget.V4RenderData

class ToggleExpandedAction(
    private val widget: BffWidget,
    private val renderData: V4RenderData
) : () -> Unit {
    override fun invoke() {
        // The flag is toggled before the report, so it already holds its new value when the tap is
        // sent.
        widget.expanded.value = !widget.expanded.value
        renderData.viewModel.sendActionToSupervisorFromWidget(
            renderData.widgetWrapper,
            "on_tap",
            renderData.bpsWidgetKey
        )
    }
}
