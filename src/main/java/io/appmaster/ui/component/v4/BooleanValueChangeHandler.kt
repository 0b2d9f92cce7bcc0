/*
 * Stores a toggled boolean in the form state as its text form ("true" or "false"), then asks the
 * view model to run its debounced change handling for the widget.
 */
package io.appmaster.ui.component.v4

import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.BffViewModel
import io.appmaster.ui.state.TextFieldState

class BooleanValueChangeHandler(val data: V4RenderData) :
    (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        data.viewModel.updateFormWidget(data.widgetKey, TextFieldState("$value"))
        val viewModel: BffViewModel = data.viewModel
        // A null debounce is passed as 0.
        viewModel.onDebounceTextChanged(
            data.debounce ?: 0,
            data.widgetWrapper,
            data.widgetWrapper.key
        )
    }
}
