/*
 * Clears a location picker by storing, under the render data's widget key, an empty text field
 * state together with a copy of the picker whose value is empty.
 */
package io.appmaster.ui.component.v4

import io.appmaster.sdk.entity.v4.widget.V4LocationPicker
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.state.TextFieldState

class LocationPickerClearAction(
    private val picker: V4LocationPicker,
    private val renderData: V4RenderData,
) : () -> Unit {
    override fun invoke(): Unit = renderData.run {
        viewModel.updateFormWidget(
            widgetKey,
            TextFieldState(""),
            widget = picker.copy(
                _value = "",
            ),
        )
    }
}
