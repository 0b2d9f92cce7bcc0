/*
 * Animates a ScrollState to whatever pixel offset scrollTarget holds at the moment of the call,
 * suspending until the animation finishes or is cancelled.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableIntState

/**
 * 以动画滚动到 scrollTarget 当前的位置。
 */
internal class ScrollToStateAnimation(
    private val scrollState: ScrollState,
    private val scrollTarget: MutableIntState
) {
    suspend operator fun invoke() {
        scrollState.animateScrollTo(scrollTarget.intValue)
    }
}
