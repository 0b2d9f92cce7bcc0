package io.appmaster.ui.util

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Width of the text cursor. */
internal val defaultCursorThickness: Dp = 2.dp

/**
 * The cursor's rectangle in a scrolling text field, [defaultCursorThickness] wide. With [rtl] it
 * is mirrored from the right edge of the [width]-wide field. Without a layout result it is the
 * empty rectangle at the origin.
 */
internal fun Density.getCursorRectInScroller(
    cursorOffset: Int,
    transformedText: TransformedText,
    layoutResult: TextLayoutResult?,
    rtl: Boolean,
    width: Int,
): Rect {
    val cursorRect = layoutResult?.getCursorRect(
        transformedText.offsetMapping.originalToTransformed(cursorOffset)
    ) ?: Rect.Zero
    val thickness = defaultCursorThickness.roundToPx()
    val left = if (rtl) width - cursorRect.left - thickness else cursorRect.left
    val right = if (rtl) width - cursorRect.left else cursorRect.left + thickness
    return cursorRect.copy(left = left, right = right)
}
