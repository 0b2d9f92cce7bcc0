/*
 * A zero-argument callback that flips a modal bottom sheet; each call launches a coroutine in the
 * given scope because show and hide suspend.
 */
package io.appmaster.demo.ui.component

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ToggleSheetTapAction(
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            if (sheetState.isVisible) sheetState.hide() else sheetState.show()
        }
    }
}
