/*
 * Makes the widget named by the action's target visible and sends the supervisor an on_show event
 * for it. Plain widgets are checked before form widgets, so a target in both maps is handled only
 * as a plain widget, and a target in neither does nothing.
 */
package app.action

import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.params.BffSupervisorParams
import io.appmaster.ui.global.BffViewModel

class ShowWidgetAction(val viewModel: BffViewModel, val action: BffAction) : () -> Unit {
    override fun invoke() {

        if (viewModel.bffWidgetMap.containsKey(action.target)) {

            val widget = viewModel.getBffWidget(action.target)!!

            // Visibility is set before the event is sent, so the flag is already true when the
            // supervisor gets it.
            widget.visible.value = true

            val params = BffSupervisorParams(widget.elementType, "on_show", widget.bps, widget.key)

            viewModel.sendActionToSupervisor(params)
        } else if (viewModel.formWidgets.containsKey(action.target)) {

            val widget: BffFormWidget = viewModel.formWidgets[action.target]!!
            widget.visible.value = true

            val params = BffSupervisorParams(widget.elementType, "on_show", widget.bps, widget.key)

            viewModel.sendActionToSupervisor(params)
        }
    }
}
