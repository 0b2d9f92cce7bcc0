/*
 * Animates a scroll state to the pixel offset held in an int state.
 */
package io.appmaster.ui.component.v4

object ScrollToTargetEffect {
    suspend fun run(
        scrollState: androidx.compose.foundation.ScrollState,
        target: androidx.compose.runtime.MutableIntState,
    ) {
        scrollState.animateScrollTo(target.intValue)
    }
}
