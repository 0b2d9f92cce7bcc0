package io.appmaster.ui.util

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

/**
 * Stores the new field value and reports the text when it differs from the previous text.
 */
class TextFieldValueChangeHandler(
    private val previousText: String,
    private val onValueChange: (String) -> Unit,
    private val valueState: MutableState<TextFieldValue>
) : (TextFieldValue) -> Unit {
    override fun invoke(newTxtFieldVal: TextFieldValue) {
        // Stored on every call, so selection-only changes persist. onValueChange fires only when
        // the text differs from previousText given at construction.
        valueState.value = newTxtFieldVal
        if (previousText != newTxtFieldVal.text) {
            onValueChange(newTxtFieldVal.text)
        }
    }
}
