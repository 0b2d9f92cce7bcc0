/*
 * Tracks a bottom sheet's drag and publishes its slide offset to the view model; the Ref holders
 * are shared with the creator so the flags and last offset persist between callbacks.
 */
package io.appmaster.ui.core

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlin.jvm.internal.Ref

class LogcatSheetCallback(
    private val isDragging: Ref.BooleanRef,
    private val wasCollapsed: Ref.BooleanRef,
    private val application: CoreApplication,
    private val initialOffset: Float,
    private val slideOffsetRef: Ref.FloatRef
) : BottomSheetBehavior.BottomSheetCallback() {

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        slideOffsetRef.element = slideOffset
    }

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        // Only the first DRAGGING report starts a drag, and if the sheet was collapsed,
        // initialOffset is published first. A repeated DRAGGING falls to the else branch and ends
        // the drag.
        if (newState == BottomSheetBehavior.STATE_DRAGGING && !isDragging.element) {
            if (wasCollapsed.element) {
                application.viewModel.setLogcatSlideOffset(initialOffset)
                wasCollapsed.element = false
            }
            isDragging.element = true
        } else {
            wasCollapsed.element = newState == BottomSheetBehavior.STATE_COLLAPSED
            // The published value is the sheet's own offset, as initialOffset is when a drag
            // begins, so slide 0.6 gives 0.6.
            application.viewModel.setLogcatSlideOffset(slideOffsetRef.element)
            isDragging.element = false
        }
    }
}
