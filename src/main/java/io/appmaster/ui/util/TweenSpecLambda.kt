/*
 * Holds one shared transition spec factory that gives every segment of a Float transition the same
 * 150 ms tween, whatever its states.
 */
package io.appmaster.ui.util

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable

class TweenSpecLambda {

    companion object {
        val FACTORY: @Composable Transition.Segment<*>.() -> FiniteAnimationSpec<Float> = {
            tween(durationMillis = 150)
        }
    }
}
