/*
 * Sets the bottom sheet's half-expanded ratio from a percentage and, when binding an existing
 * sheet, moves it to the half-expanded state.
 */
package me

import com.google.android.material.bottomsheet.BottomSheetBehavior
import io.appmaster.ui.core.CoreApplication

class BottomSheetRatioAction(
    private val maxOpen: Int,
    private val coreApp: CoreApplication,
    private val bindExisting: Boolean
) : () -> Unit {

    override fun invoke() {
        // Zero leaves the sheet untouched. 40 gives 0.4, but 100 gives 0.9999 because
        // BottomSheetBehavior rejects a half-expanded ratio of 1.
        if (maxOpen != 0) {
            val maxOpenRatio = if (maxOpen == 100) 0.9999f else maxOpen.toFloat()/100f
            coreApp.bottomSheetBehavior?.halfExpandedRatio = maxOpenRatio

            if (bindExisting) {
                coreApp.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HALF_EXPANDED
            } else {
                if (coreApp.bottomSheetBehavior?.state == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                    coreApp.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HALF_EXPANDED
                }
            }
        }
    }
}
