/*
 * Lays out a text field that scrolls vertically. The child is measured at full height, then
 * clipped to the parent's maximum height. On each placement pass the scroller position is
 * refreshed from the cursor rectangle, and the child is shifted up by the resulting offset.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package io.appmaster.ui.util

import androidx.compose.foundation.text.TextFieldScrollerPosition
import androidx.compose.foundation.text.TextLayoutResultProxy

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.ui.layout.LayoutModifier
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.unit.Constraints
import kotlin.math.roundToInt

internal data class VerticalScrollLayoutModifier(
  val scrollerPosition: TextFieldScrollerPosition,
  val cursorOffset: Int,
  val transformedText: TransformedText,
  val textLayoutResultProvider: () -> TextLayoutResultProxy?
) : LayoutModifier {
  override fun MeasureScope.measure(
    measurable: Measurable,
    constraints: Constraints
  ): MeasureResult {
    // With unbounded height the text reports its full height, which is passed to the scroller as
    // the content size.
    val textFieldPlaceable = measurable.measure(
      constraints.copy(maxHeight = Constraints.Infinity)
    )
    val width = textFieldPlaceable.width
    // For example, 600px of content under a 200px maximum gives height 200, leaving 400px outside
    // the visible area.
    val height = minOf(
      textFieldPlaceable.height,
      constraints.maxHeight
    )

    return layout(width, height) {
      // Read during placement so the latest layout result is used; a null result is passed on as
      // is.
      val layoutResult = textLayoutResultProvider()?.value
      // rtl is fixed to false, so the cursor rectangle is always computed as for left-to-right
      // text.
      val cursorRect = getCursorRectInScroller(
        cursorOffset = cursorOffset,
        transformedText = transformedText,
        layoutResult = layoutResult,
        rtl = false,
        width = width
      )
      // Must run before placement so the offset read below reflects the current cursor.
      scrollerPosition.update(
        Orientation.Vertical,
        cursorRect,
        height,
        textFieldPlaceable.height
      )
      // Negating the offset moves content up; an offset of 120.6 places the child at y = -121.
      textFieldPlaceable.placeRelative(
        x = 0,
        y = (-scrollerPosition.offset).roundToInt()
      )
    }
  }
}
