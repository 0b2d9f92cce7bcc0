/*
 * Draws a text widget with the font's transform, style and alignment. It reads the displayed
 * string from textState, so updates to that state recompose the text.
 */
package io.appmaster.ui.component.v4

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import io.appmaster.sdk.entity.v4.widget.V4Text
import io.appmaster.sdk.entity.v4.widget.attribute.V4Font
import io.appmaster.ui.component.widget.V4RenderData

class TextContent(
    private val font: V4Font,
    private val renderData: V4RenderData,
    private val text: V4Text,
    private val textState: MutableState<String>
) :
    @Composable () -> Unit {
    /**
     * A non-positive maxLines means unlimited: 0 becomes Int.MAX_VALUE, while 3 shows three lines
     * and ellipsizes the rest.
     */
    @Composable
    override fun invoke() = Text(
        transform(font, textState.value),
        style = textStyle(font, renderData.colorTools),
        maxLines = text.maxLines.takeIf { it > 0 } ?: Int.MAX_VALUE,
        textAlign = textAlign(font),
        overflow = TextOverflow.Ellipsis,
        modifier = renderData.baseModifier(Modifier, text)
    )
}
