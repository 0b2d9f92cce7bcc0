/*
 * Shared transition spec for Dp values that ignores the segment and always returns a 150 ms tween,
 * so every state change animates over the same duration.
 */
package io.appmaster.ui.util

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

internal object TextFieldAnimationSpec : @Composable (Transition.Segment<*>) -> FiniteAnimationSpec<Dp> {
    @Composable
    override operator fun invoke(segment: Transition.Segment<*>): FiniteAnimationSpec<Dp> = tween(durationMillis = 150)
}
