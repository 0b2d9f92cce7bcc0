/*
 * One zero-argument action class whose target and extra must match its mode: an animator and a
 * callback for mode 0, or a sheet state and a coroutine scope for every other mode, such as 1 or
 * -1.
 */
package app.imageviewer

import androidx.compose.material.BottomSheetState
import androidx.compose.material.BottomSheetValue

import com.stfalcon.imageviewer.viewer.view.TransitionImageAnimator

import kotlin.jvm.internal.Lambda

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Mode 0 ends the close transition; any other mode collapses the sheet when the change is confirmed and returns true
class TransitionSheetAction(
    @JvmField val mode: Int,
    @JvmField val target: Any,
    @JvmField val extra: Any
) : Lambda<Any?>(0), Function0<Any?> {

    override fun invoke(): Any? = when (mode) {
        0 -> {
            // A target and extra pair that does not fit the mode fails here or on the next cast
            // with ClassCastException.
            val transitionAnimator = target   as TransitionImageAnimator
            val callback           = extra    as Function0<Unit>
            transitionAnimator.handleCloseTransitionEnd(callback)
            Unit
        }
        else -> {
            val sheetState = target   as BottomSheetState
            val scope      = extra    as CoroutineScope
            // The collapse runs only if confirmValueChange accepts Collapsed, so a rejected change
            // leaves the sheet untouched; collapse suspends, so it is launched in the given scope
            // rather than run inline.
            if (sheetState.anchoredDraggableState.confirmValueChange(BottomSheetValue.Collapsed)) {
                scope.launch { sheetState.collapse() }
            }
            true
        }
    }
}
