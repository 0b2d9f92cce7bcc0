/*
 * Renders the PIN entry as a text field whose visible form is drawn entirely by PinInputCells. The
 * field value is rebuilt from the text passed in on each composition, with the selection collapsed
 * at the end so typed characters land after the existing ones. Edits go to PinInputTextChange,
 * focus changes go to FocusChangeHandler, and the field is editable only while the focused state
 * is true.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import io.appmaster.sdk.entity.bps.companents.BpsInputValidateStatus
import io.appmaster.sdk.entity.v4.widget.V4PinInput
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.util.BffFocusState

/**
 * Pin 输入区：BasicTextField，光标置于文本末尾，decorationBox 绘制各个 Pin 格子。
 */
internal class PinInputField(
    private val pinInput: V4PinInput,
    private val text: String,
    private val renderData: V4RenderData,
    private val focusState: MutableState<BffFocusState>,
    private val focused: MutableState<Boolean>,
    private val validateStatus: MutableState<BpsInputValidateStatus>
) {
    @Composable
    operator fun invoke(scope: BoxScope) {
        // pinLength sets both the number of cells drawn and the count passed to the change
        // handler.
        val pinCount = pinInput.pinLength
        val pincount = pinCount
        BasicTextField(
            value = TextFieldValue(text, selection = TextRange(text.length)),
            onValueChange = PinInputTextChange(pincount, renderData, pinInput),
            modifier = Modifier.onFocusChanged {
                // A new handler is built for every focus event; it shares focusState and
                // renderData with the cells drawn below.
                FocusChangeHandler(
                    focusState,
                    renderData
                )(it)
            },
            enabled = focused.value,
            keyboardOptions = KeyboardOptions.Default.copy(
                keyboardType = getKeyboardType(pinInput.keyboardType)
            ),
            decorationBox = { PinInputCells(
                cellCount = pinCount,
                text = text,
                hintSymbol = pinInput.hintSymbol,
                masked = pinInput.mask,
                input = pinInput,
                renderData = renderData,
                focusState = focusState,
                validateStatus = validateStatus
            )(it) }
        )
    }
}
