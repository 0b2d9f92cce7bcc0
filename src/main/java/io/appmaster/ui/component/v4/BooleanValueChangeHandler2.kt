/*
 * Acts as the callback for a boolean toggle. It stores the new state in the form widget's text
 * field as the string "true" or "false", then hands off to the view model's debounced change
 * handling.
 */
package io.appmaster.ui.component.v4

import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.BffViewModel
import io.appmaster.ui.state.TextFieldState

class BooleanValueChangeHandler2(private val renderData: V4RenderData) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        renderData.viewModel.apply {
            updateFormWidget(
                inputKey = renderData.widgetWrapper.key, newTextFieldState = TextFieldState(
                    value = checked.toString()
                )
            )

            // Runs only after the state update, so the debounced handler sees the new value. A
            // null debounce falls back to 0.
            onDebounceTextChanged(
                debounce = renderData.debounce ?: 0,
                widget = renderData.widgetWrapper,
                key = renderData.widgetWrapper.key
            )
        }
    }
}
