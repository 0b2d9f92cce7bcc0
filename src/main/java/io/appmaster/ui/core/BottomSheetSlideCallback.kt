/*
 * Drives a scrim layer from a bottom sheet's motion: the layer's alpha follows the slide offset,
 * and when the sheet becomes hidden the layer is hidden and the owner's resume action is sent.
 */
package io.appmaster.ui.core

import android.view.View

import androidx.core.view.isVisible

import com.google.android.material.bottomsheet.BottomSheetBehavior

import io.appmaster.ui.databinding.FragmentCoreApplicationBinding

class BottomSheetSlideCallback(
    private val owner: CoreApplication,
    private val binding: FragmentCoreApplicationBinding,
) : BottomSheetBehavior.BottomSheetCallback() {

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        binding.bottomSheetBackgroundLayer.alpha = slideOffset
    }

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
            binding.apply {
                // The visibility check lets a later STATE_HIDDEN report, after the layer is
                // already hidden, trigger nothing.
                if (bottomSheetBackgroundLayer.isVisible) {
                    bottomSheetBackgroundLayer.isVisible = false
                    owner.sendOnResumeAction()
                }
            }
        }
    }
}
