/*
 * Draws the assistive line under a select widget as a composable. The text shown is the state's
 * text, or the widget's assistive text when that is blank. It is passed through transform with the
 * assistive font and styled by that font's textStyle using the render data's color tools.
 */
package io.appmaster.ui.component.v4

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import io.appmaster.sdk.entity.v4.widget.V4SelectEnum
import io.appmaster.ui.component.widget.V4RenderData

class AssistiveTextContent(
    val selectEnum: V4SelectEnum,
    val renderData: V4RenderData,
    val assistiveTextState: MutableState<String>
) {
    @Composable
    operator fun invoke(composer: Composer, changed: Int) {
        // The body runs unless the masked change flags equal 2 and the composer is skipping. In
        // that case skipToGroupEnd keeps the earlier output.
        if (changed and 0x0000000b != 0x00000002 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    167063657,
                    changed,
                    -1,
                    "io.appmaster.ui.component.v4.RenderV4SelectRelation.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (RenderV4SelectRelation.kt:196)"
                )
            }
            // The current text wins; the widget's assistive text is shown only while it is blank.
            Text(
                text = transform(
                    selectEnum.assistiveFont,
                    value = assistiveTextState.value.ifBlank {
                        // ifBlank also counts text made only of spaces as empty, so a state value
                        // of "   " shows this fallback.
                        selectEnum.assistiveText
                    }
                ),
                style = selectEnum.assistiveFont.textStyle(renderData.colorTools)
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
