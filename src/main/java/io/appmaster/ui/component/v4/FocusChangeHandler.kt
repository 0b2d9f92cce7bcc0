/*
 * Maps Compose focus changes onto the widget's focus state and reports them to the view model as
 * on_focus or on_blur supervisor actions for this widget.
 */
package io.appmaster.ui.component.v4

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.util.BffFocusState

class FocusChangeHandler(
    private val focusState: MutableState<BffFocusState>,
    private val renderData: V4RenderData
) : (FocusState) -> Unit {
    override fun invoke(it: FocusState) {
        if (it.isFocused) {
            focusState.value = BffFocusState.Active
            renderData.viewModel.sendActionToSupervisorFromWidget(renderData.widgetWrapper, "on_focus", renderData.bpsWidgetKey)
        } else {
            // Blur is reported only when leaving Active or ActiveParent, so repeated unfocused
            // events after the first send no duplicate on_blur actions.
            if (listOf(BffFocusState.ActiveParent, BffFocusState.Active).contains(focusState.value)) {
                focusState.value = BffFocusState.Inactive
                renderData.viewModel.sendActionToSupervisorFromWidget(renderData.widgetWrapper, "on_blur", renderData.bpsWidgetKey)
            }
        }
    }
}
