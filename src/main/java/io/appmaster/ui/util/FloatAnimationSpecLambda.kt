/*
 * Picks the float animation spec for each transition segment between input phases. Some focus and
 * empty-state changes get linear tweens built from a 67 ms delay constant and an 83 ms duration
 * constant. Every other change gets a default spring.
 */
package io.appmaster.ui.util

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable

public class FloatAnimationSpecLambda : @Composable Transition.Segment<InputPhase>.() -> FiniteAnimationSpec<Float> {
  @Composable
  override operator fun invoke(segment: Transition.Segment<InputPhase>): FiniteAnimationSpec<Float> {
    return with(segment) {
      when {
        // Going from focused to unfocused-empty starts at once and runs for the 67 ms delay
        // length.
        InputPhase.Focused.isTransitioningTo(InputPhase.UnfocusedEmpty) -> {
          tween(
            durationMillis = AnimationDelay,
            easing = LinearEasing
          )
        }
        // These transitions wait 67 ms and then run for 83 ms, so they finish 150 ms after the
        // segment starts.
        InputPhase.UnfocusedEmpty.isTransitioningTo(InputPhase.Focused) ||
            InputPhase.UnfocusedNotEmpty.isTransitioningTo(InputPhase.UnfocusedEmpty) -> {
          tween(durationMillis = AnimationDuration, delayMillis = AnimationDelay, easing = LinearEasing)
        }
        else -> {
          spring()
        }
      }
    }
  }

  public companion object {

    /**
     * The class holds no state, so this one instance can serve every caller.
     */
    public val DEFAULT_SPEC: FloatAnimationSpecLambda = FloatAnimationSpecLambda()

    private const val AnimationDelay: Int = 67
    private const val AnimationDuration: Int = 83
  }
}
