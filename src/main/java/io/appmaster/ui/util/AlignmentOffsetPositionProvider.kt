package io.appmaster.ui.util

import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection

/**
 * An implementation of [PopupPositionProvider] that aligns the popup with the anchor.
 *
 * @param alignment The alignment of the popup to the anchor.
 * @param offset An extra content offset.
 */
class AlignmentOffsetPositionProvider(
    val alignment: Alignment,
    val offset: IntOffset,
) : PopupPositionProvider {

    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize,
    ): IntOffset {
        // Compute anchor point
        val origin = IntOffset(0, 0)
        // Aligning a zero size inside the anchor size gives the alignment point relative to the
        // anchor's top-left.
        val anchorAlignment = alignment.align(
            IntSize.Zero,
            IntSize(anchorBounds.width, anchorBounds.height),
            layoutDirection
        )

        // Compute alignment of popup
        val popupAlignment = alignment.align(
            IntSize.Zero,
            IntSize(popupContentSize.width, popupContentSize.height),
            layoutDirection
        )

        val anchorPoint = IntOffset(anchorBounds.left, anchorBounds.top) + origin + anchorAlignment
        // This puts the popup's own alignment point on the anchor's. Center example: anchor at
        // (100,200) sized 80x40 gives (140,220); a 60x30 popup gives (30,15), so (110,205).
        val popupPosition = anchorPoint - IntOffset(popupAlignment.x, popupAlignment.y)
        // The horizontal offset is mirrored for right-to-left layouts
        val resolvedOffset = IntOffset(
            offset.x * if (layoutDirection == LayoutDirection.Ltr) 1 else -1,
            offset.y
        )

        return popupPosition + resolvedOffset
    }

}
