/*
 * Composes a Text showing the state's assistive string, or the picker's configured assistive text
 * when the state is blank. The text is passed through transform and styled by the picker's
 * assistive font using the render data's color tools.
 */
package io.appmaster.ui.component.v4

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import io.appmaster.sdk.entity.v4.widget.V4DateTimePicker
import io.appmaster.ui.component.widget.V4RenderData

class DateTimePickerAssistiveText(
    private val picker: V4DateTimePicker,
    private val data: V4RenderData,
    private val state: MutableState<String>
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        val assistiveText = state.value
        Text(
            text = transform(
                picker.assistiveFont,
                if (assistiveText.isBlank()) picker.assistiveText else assistiveText
            ),
            style = picker.assistiveFont.textStyle(data.colorTools)
        )
    }
}
