/*
 * Tap handler that flips the widget's expanded flag and then reports an "on_tap" action to the
 * supervisor with the widget wrapper and key.
 */
package io.appmaster.ui.component.widget

import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.ui.component.WidgetRenderData

class ToggleExpandedOnTap(
    private val widget: BffWidget,
    private val renderData: WidgetRenderData
) : () -> Unit {
    override fun invoke() {
        widget.expanded.value = widget.expanded.value.not()
        renderData.viewModel.sendActionToSupervisorFromWidget(
            renderData.widgetWrapper,
            "on_tap",
            renderData.bpsWidgetKey
        )
    }
}
