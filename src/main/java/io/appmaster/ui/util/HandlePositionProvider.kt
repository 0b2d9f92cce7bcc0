/*
 * Places a popup at a point that an OffsetProvider supplies on each position pass, measured from
 * the anchor's top-left corner. The reference point decides whether the left end, the middle or
 * the right end of the popup's top edge lands on that point.
 */
package io.appmaster.ui.util

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.isSpecified
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.round
import androidx.compose.ui.window.PopupPositionProvider

class HandlePositionProvider(
    private val handleReferencePoint: HandleReferencePoint,
    private val positionProvider: OffsetProvider,
) : PopupPositionProvider {
    /**
     * Holds the last specified point, so the popup stays put when the provider returns an
     * unspecified offset. Before any point is specified, it falls back to the anchor's corner.
     */
    private var lastPosition = Offset.Zero
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize,
    ): IntOffset {
        val provided = positionProvider.provide()
        val position = if (provided.isSpecified) {
            provided
        } else {
            lastPosition
        }
        lastPosition = position
        val handleOffset = when(handleReferencePoint) {
            HandleReferencePoint.TopLeft -> 0
            HandleReferencePoint.TopMiddle -> popupContentSize.width / 2
            // For example, a 200 px wide popup with TopMiddle is shifted left by 100 so that it is
            // centred on the point.
            HandleReferencePoint.TopRight -> popupContentSize.width
        }
        val rounded = position.round()
        val offset = IntOffset(
            x = rounded.x + anchorBounds.left - handleOffset,
            y = rounded.y + anchorBounds.top
        )
        return offset
    }
}
