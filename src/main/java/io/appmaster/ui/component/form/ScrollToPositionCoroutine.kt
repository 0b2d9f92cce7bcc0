/*
 * Suspends while animating scrollState to the pixel offset held in indexState, so it must be
 * called from a coroutine.
 */
package io.appmaster.ui.component.form

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableIntState

class ScrollToPositionCoroutine(
    private val scrollState: ScrollState,
    private val indexState: MutableIntState,
) {
    suspend operator fun invoke() {
        scrollState.animateScrollTo(indexState.intValue)
    }
}
