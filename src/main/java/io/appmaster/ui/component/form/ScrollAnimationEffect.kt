/*
 * Animates the scroll state to the value in the index state, which animateScrollTo reads as
 * pixels; it needs a coroutine.
 */
package io.appmaster.ui.component.form

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState

class ScrollAnimationEffect(private val scrollState: ScrollState, private val indexState: MutableState<Int>) {

    suspend operator fun invoke() {
        scrollState.animateScrollTo(indexState.value)
    }
}
