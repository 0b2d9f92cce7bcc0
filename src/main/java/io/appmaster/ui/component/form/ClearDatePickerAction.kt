/*
 * Clears a date picker when called as a no-argument function by sending the view model an empty
 * text state.
 */
package io.appmaster.ui.component.form

import io.appmaster.sdk.entity.widget.BffDatePicker
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.state.TextFieldState

class ClearDatePickerAction(
    private val renderData: WidgetRenderData,
    private val picker: BffDatePicker,
) : () -> Unit {
    override operator fun invoke() {
        // The picker copy also gets an empty value, so the field text and the stored widget value
        // match.
        renderData.viewModel.updateFormWidget(
            renderData.widgetKey, TextFieldState(
                value = ""
            ), widget = picker.copy(
                _value = "",
            )
        )
    }
}
