package app.input

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.text.input.internal.TextFieldCoreModifierNode
import androidx.compose.foundation.text.input.internal.roundToNext
import androidx.compose.ui.geometry.Rect

/**
 * Scrolls by the offset rounded to the next whole value, then brings the cursor rect
 * into view.
 */
internal suspend fun TextFieldCoreModifierNode.scrollIntoView(
    rawOffset: Float,
    cursorRect: Rect
) {
    // Rounded before scrolling so the offset is a whole value.
    val snappedOffset = rawOffset.roundToNext()
    A.scrollBy(snappedOffset)
    // Runs after the scroll completes, so the rect is brought in from the new position.
    t.bringIntoViewRequester.bringIntoView(cursorRect)
}
