@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package io.appmaster.ui.util

import androidx.compose.foundation.text.selection.SelectionAdjustment
import androidx.compose.ui.geometry.Offset

/**
 * Callbacks for a mouse selection drag. onStart or onExtend begins a gesture, and onDrag or
 * onExtendDrag follow it. onDragDone closes either path, whether the drag finished or was
 * cancelled.
 */
interface MouseSelectionObserver {
    /**
     * Invoked when the drag gesture has started from [downPosition] and is extending to a new
     * focused layout.
     * @return true if the gesture was acted upon.
     */
    fun onExtend(downPosition: Offset): Boolean

    /**
     * Invoked when the drag gesture is extending to a new focused layout as a result of a drag
     * to [dragPosition].
     * @return true if the gesture was acted upon.
     */
    fun onExtendDrag(dragPosition: Offset): Boolean

    /**
     * Invoked when the drag gesture has started from [downPosition].
     * @return true if the gesture was acted upon.
     */
    fun onStart(downPosition: Offset, adjustment: SelectionAdjustment): Boolean

    /**
     * Invoked when the drag gesture is tracking from [dragPosition] after an initial call
     * to [onStart].
     * @return true if the gesture was acted upon.
     */
    fun onDrag(dragPosition: Offset, adjustment: SelectionAdjustment): Boolean

    /**
     * Invoked when the drag gesture has ended or been cancelled.
     */
    fun onDragDone()
}
