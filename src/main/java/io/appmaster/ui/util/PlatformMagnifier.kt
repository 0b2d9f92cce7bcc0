package io.appmaster.ui.util

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize

/**
 * Platform-specific magnifier implementation.
 */
interface PlatformMagnifier {
    /**
     * Dismisses the magnifier.
     */
    fun dismiss()

    /**
     * Ensures that any updates made to the view that is used for the magnifier's content are
     * reflected in the magnifier.
     */
    fun updateContent()

    /**
     * Moves the magnifier to the position corresponding to source center (in view coordinates).
     * [sourceCenter] Requested center of the source rect in current view's coordinates
     * [magnifierCenter] Requested center of the magnifier in current view's coordinates
     * [zoom] Requested zoom
     */
    fun update(sourceCenter: Offset, magnifierCenter: Offset, zoom: Float)

    /** Get current size for current magnifier. */
    val size: IntSize
}
