/*
 * Lays out a single-line text field that scrolls sideways. It measures the text child, letting it
 * grow past the field when it would not fit, and sizes itself no wider than the field. At
 * placement it rebuilds the cursor rectangle, passes it to the shared TextFieldScrollerPosition so
 * the scroll offset follows the cursor, then shifts the text left by that offset. The equals and
 * hashCode overrides compare all four properties, so two instances built from equal inputs count
 * as the same modifier.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package io.appmaster.ui.util

import androidx.compose.foundation.text.TextFieldScrollerPosition
import androidx.compose.foundation.text.TextLayoutResultProxy

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutModifier
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.LayoutDirection
import kotlin.math.min
import kotlin.math.roundToInt

private class HorizontalScrollLayoutModifier(
    val scrollerPosition: TextFieldScrollerPosition,
    val cursorOffset: Int,
    val transformedText: TransformedText,
    val textLayoutResultProvider: () -> TextLayoutResultProxy?,
) : LayoutModifier {

    override fun MeasureScope.measure(measurable: Measurable, constraints: Constraints): MeasureResult {
        // Text wider than the field is measured without a width limit so it can scroll horizontally.
        val childConstraints: Constraints = if (measurable.maxIntrinsicWidth(constraints.maxHeight) < constraints.maxWidth) {
            constraints
        } else {
            constraints.copy(maxWidth = Constraints.Infinity)
        }
        val placeable: Placeable = measurable.measure(childConstraints)
        // With text measured at 800 px and a field at most 300 px wide, the layout is 300 px and
        // the child keeps its 800 px.
        val layoutWidth: Int = min(placeable.width, constraints.maxWidth)

        return layout(
            width = layoutWidth,
            height = placeable.height,
            placementBlock = {
                val textLayoutResult: TextLayoutResult? = textLayoutResultProvider()?.value
                val rtl: Boolean = this@measure.layoutDirection == LayoutDirection.Rtl
                val rect: Rect = this@measure.getCursorRectInScroller(
                    cursorOffset,
                    transformedText,
                    textLayoutResult,
                    rtl,
                    placeable.width
                )
                scrollerPosition.update(Orientation.Horizontal, rect, layoutWidth, placeable.width)

                val rounded: Int = (-scrollerPosition.offset).roundToInt()
                placeable.placeRelative(rounded, 0)
            }
        )
    }

    /**
     * Identity returns true at once; otherwise all four properties must match, including the
     * provider lambda by its own equals.
     */
    override fun equals(other: Any?): Boolean = this === other || other is HorizontalScrollLayoutModifier && (
        scrollerPosition == other.scrollerPosition && (
            cursorOffset == other.cursorOffset &&
                (
                    transformedText == other.transformedText &&
                        textLayoutResultProvider == other.textLayoutResultProvider
                    )
            )
        )

    /**
     * Combines the same four properties as equals with the factor 31, so equal modifiers give
     * equal hash codes.
     */
    override fun hashCode(): Int = (
        (scrollerPosition.hashCode() * 31 + cursorOffset) * 31 +
            transformedText.hashCode()
        ) * 31 + textLayoutResultProvider.hashCode()

    override fun toString(): String = "HorizontalScrollLayoutModifier(" +
        "scrollerPosition=$scrollerPosition, " +
        "cursorOffset=$cursorOffset, " +
        "transformedText=$transformedText, " +
        "textLayoutResultProvider=$textLayoutResultProvider" + ")"
}
