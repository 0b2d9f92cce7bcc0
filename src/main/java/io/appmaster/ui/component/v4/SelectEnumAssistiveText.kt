/*
 * Composes a Text from the state's assistive string, falling back to the select's configured
 * assistive text when the state is blank. The text is transformed and styled by the select's
 * assistive font.
 */
package io.appmaster.ui.component.v4

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import io.appmaster.sdk.entity.v4.widget.V4SelectEnum
import io.appmaster.ui.component.widget.V4RenderData

class SelectEnumAssistiveText(
    private val selectEnum: V4SelectEnum,
    private val data: V4RenderData,
    private val state: MutableState<String>
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        val assistiveText = state.value
        Text(
            text = transform(
                selectEnum.assistiveFont,
                if (assistiveText.isBlank()) selectEnum.assistiveText else assistiveText
            ),
            style = selectEnum.assistiveFont.textStyle(data.colorTools)
        )
    }
}
