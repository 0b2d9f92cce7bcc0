/*
 * Assistive line under a location picker. It shows the typed input, or the picker's assistiveText
 * when the input is blank, passed through assistiveFont.transform and styled by assistiveFont with
 * the widget's color tools.
 */
package io.appmaster.ui.component.v4

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import io.appmaster.sdk.entity.v4.widget.V4LocationPicker
import io.appmaster.ui.component.widget.V4RenderData

internal class LocationAssistiveTextContent(
    private val picker: V4LocationPicker,
    private val data: V4RenderData,
    private val inputText: MutableState<String>
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        val content = inputText.value
        with(picker) {
            val text = assistiveFont.transform(
                value = content.ifBlank { assistiveText }
            )
            Text(
                text = text,
                style = assistiveFont.textStyle(data.colorTools)
            )
        }
    }
}
