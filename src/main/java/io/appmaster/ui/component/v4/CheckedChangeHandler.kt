/*
 * Writes a check change into the form: stores the Boolean as its text form under the widget's key,
 * then passes the widget and key to the view model's debounced change handler.
 */
package io.appmaster.ui.component.v4

import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.state.TextFieldState

internal class CheckedChangeHandler(
    private val renderData: V4RenderData
) : (Boolean) -> Unit {
    override fun invoke(newValue: Boolean) {
        this.renderData.viewModel.updateFormWidget(
            inputKey = this.renderData.widgetWrapper.key,
            newTextFieldState = TextFieldState(value = newValue.toString())
        )
        // Runs after the state update; a null debounce is passed as 0.
        this.renderData.viewModel.onDebounceTextChanged(
            debounce = this.renderData.debounce ?: 0,
            widget = this.renderData.widgetWrapper,
            key = this.renderData.widgetWrapper.key
        )
    }
}
