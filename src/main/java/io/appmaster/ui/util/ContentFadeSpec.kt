/*
 * Chooses the fade tween for a Boolean transition segment: 30 ms from false to true, 75 ms for
 * every other segment.
 */
package io.appmaster.ui.util

import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable

val ContentFadeSpec: @Composable Transition.Segment<Boolean>.() -> TweenSpec<Float> = {
    if (false isTransitioningTo true) tween(30) else tween(75)
}
