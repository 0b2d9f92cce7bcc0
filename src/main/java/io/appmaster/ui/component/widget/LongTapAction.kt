/*
 * Sends the widget's "on_long_tap" action, with its widget key, to the supervisor through the view
 * model.
 */
package io.appmaster.ui.component.widget

import io.appmaster.ui.component.WidgetRenderData

class LongTapAction(
    val data: WidgetRenderData
) : Function0<Unit> {
    override fun invoke() {
        data.viewModel.sendActionToSupervisorFromWidget(
            data.widgetWrapper,
            "on_long_tap",
            data.bpsWidgetKey
        )
    }
}
