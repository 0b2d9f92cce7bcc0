/*
 * Applies a scroll delta to a text field scroller position and returns the part actually consumed,
 * so the caller learns how much scroll was used.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.appmaster.ui.util

import androidx.compose.foundation.text.TextFieldScrollerPosition

// Clamps the scroll delta so the offset stays within 0..maximum.
internal class ScrollerDeltaHandler(
    private val scrollerPosition: TextFieldScrollerPosition,
) : (Float) -> Float {

    override operator fun invoke(delta: Float): Float {
        val max = scrollerPosition.maximum
        val scrollBy = scrollerPosition.offset + delta
        // Example: offset 90, maximum 100, delta 25 gives scrollBy 115, so only 10 is consumed;
        // offset 5, delta -20 consumes -5.
        val newDelta = when {
            scrollBy > max -> {
                max - scrollerPosition.offset
            }
            scrollBy < 0.0f -> -scrollerPosition.offset
            else -> delta
        }
        scrollerPosition.offset = scrollerPosition.offset + newDelta
        return newDelta
    }
}
