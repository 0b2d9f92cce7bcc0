/*
 * Draws a text field's cursor as a vertical brush line on top of the content, at the selection
 * start, with its opacity taken from an Animatable.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package io.appmaster.ui.util

import androidx.compose.foundation.text.LegacyTextFieldState as TextFieldState

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue

class CursorDrawLambda(
    private val cursorAlpha: Animatable<Float, AnimationVector1D>,
    private val offsetMapping: OffsetMapping,
    private val value: TextFieldValue,
    private val state: TextFieldState,
    private val brush: Brush
) : (ContentDrawScope) -> Unit {

    override fun invoke(drawScope: ContentDrawScope) {
        // Draws the content first, so the cursor paints over the text.
        drawScope.drawContent()
        val cursorAlphaValue = cursorAlpha.value.coerceIn(0f, 1f)
        // A fully transparent cursor skips the rest of the work for this frame.
        if (cursorAlphaValue == 0f) return

        val cursorOffset = offsetMapping.originalToTransformed(value.selection.start)
        // The offset is mapped through the visual transformation first; with no layout yet,
        // Rect.Zero puts a zero-height line at the origin.
        val cursorRect = state.layoutResult?.value?.getCursorRect(cursorOffset) ?: Rect.Zero
        val cursorWidth = with(drawScope) { defaultCursorThickness.toPx() }
        // Centers the stroke on the caret edge and keeps it inside the bounds: with width 2, size
        // 100 and left 100, the value 101 is clamped to 99.
        val cursorX = (cursorRect.left + (cursorWidth / 2)).coerceAtMost(drawScope.size.width - cursorWidth / 2).coerceAtLeast(cursorWidth / 2)
        drawScope.drawLine(
            brush = brush,
            start = Offset(cursorX, cursorRect.top),
            end = Offset(cursorX, cursorRect.bottom),
            strokeWidth = cursorWidth,
            alpha = cursorAlphaValue
        )
    }
}
