/*
 * Handles focus changes for one field in a group of text inputs. It validates on blur, tracks
 * which index holds focus and keeps a shared active/inactive flag.
 */
package io.appmaster.ui.component.v4

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.state.TextFieldState
import io.appmaster.ui.util.BffFocusState

class TextFieldFocusListener(
    private val data: V4RenderData,
    private val text: String,
    private val focusIndexState: MutableIntState,
    private val index: Int,
    private val focusState: MutableState<BffFocusState>
) : (FocusState) -> Unit {
    /**
     * Validation reads the previous focusState before this call updates it below, so it only fires
     * on the transition from Active to unfocused.
     */
    override fun invoke(state: FocusState) {
        // Validate the input once the field loses focus after having been active
        if (focusState.value == BffFocusState.Active && !state.isFocused) {
            val errorMessage = data.viewModel.validateInputByKey(data.widgetKey)
            if (errorMessage.isNotBlank()) {
                data.viewModel.updateFormWidget(data.widgetKey, TextFieldState(text, validateMessage = errorMessage))
            }
        }
        if (state.isFocused) {
            focusIndexState.intValue = index
        } else if (focusIndexState.intValue == index) {
            focusIndexState.intValue = -1
        }
        // Only the field at index 0 writes the shared focusState. The blur validation above
        // therefore depends on index 0's focus history for every index.
        if (index == 0) {
            focusState.value = if (!state.isFocused) BffFocusState.Inactive else BffFocusState.Active
        }
    }
}
