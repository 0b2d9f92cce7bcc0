/*
 * Chooses the scale tween for a Boolean transition segment by whether it runs from false to true.
 */
package io.appmaster.ui.util

import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable

val ContentScaleSpec: @Composable Transition.Segment<Boolean>.() -> TweenSpec<Float> = {
    if (false isTransitioningTo true) {
        tween(120, easing = LinearOutSlowInEasing)
    } else {
        // Any other segment holds for 74 ms, then changes within 1 ms.
        tween(1, delayMillis = 74)
    }
}
