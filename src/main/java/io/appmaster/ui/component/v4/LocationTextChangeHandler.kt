/*
 * Handles typing in a location picker. It stores the new text as the widget's form state, then
 * asks the view model for a debounced text change under the same widget key.
 */
package io.appmaster.ui.component.v4

import io.appmaster.sdk.entity.v4.widget.V4LocationPicker
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.state.TextFieldState

class LocationTextChangeHandler(
    private val picker: V4LocationPicker,
    private val renderData: V4RenderData,
) : (String) -> Unit {
    override fun invoke(text: String) {
        renderData.viewModel.updateFormWidget(renderData.widgetKey, TextFieldState(text))
        // A debounce set on the render data takes precedence; the picker's own debounce is used
        // only when that one is null.
        renderData.viewModel.onDebounceTextChanged(
            renderData.debounce ?: picker.debounce,
            renderData.widgetWrapper,
            renderData.widgetKey
        )
    }
}
