package io.appmaster.ui.util

import androidx.compose.runtime.Immutable
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection

/**
 * Provides the position of the [Popup] in relation to its parent
 */
@Immutable
interface PopupPositionProvider {

    /**
     * Calculates the position of this [Popup] given the parents bounds,
     * the content's width and layout direction and the popups [popupContentSize].
     *
     * @param anchorBounds Bounds of the parents composable
     * @param windowSize The size of the application window
     * @param layoutDirection The layout direction of the popup
     * @param popupContentSize The size of the popup's content
     *
     * @return The calculated position the popup
     */
    abstract fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize
    ): IntOffset
}
