/*
 * Handles PIN input edits: accepted text is stored in the form widget and a debounced change is
 * scheduled.
 */
package io.appmaster.ui.component.v4

import androidx.compose.ui.text.input.TextFieldValue
import io.appmaster.sdk.entity.v4.widget.V4PinInput
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.state.TextFieldState

class PinInputTextChange(
    private val maxLength: Int,
    private val renderData: V4RenderData,
    private val pinInput: V4PinInput
) : (TextFieldValue) -> Unit {
    override fun invoke(it: TextFieldValue) {
        // Over-long edits are dropped, not truncated. With maxLength 4, pasting 12345 leaves the
        // stored value unchanged.
        if (it.text.length <= maxLength) {
            renderData.viewModel.updateFormWidget(
                renderData.widgetKey,
                TextFieldState(it.text)
            )
            // The render data's debounce wins; the PIN input's own debounce is used only when that
            // is null.
            renderData.viewModel.onDebounceTextChanged(
                renderData.debounce ?: pinInput.debounce,
                renderData.widgetWrapper,
                renderData.widgetKey
            )
        }
    }
}
