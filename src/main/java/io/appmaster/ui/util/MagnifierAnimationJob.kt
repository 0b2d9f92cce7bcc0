/*
 * Drives a magnifier Animatable from an Offset state: each change seen by snapshotFlow either
 * starts an animation or snaps. An animation starts only for a vertical move between two specified
 * offsets. run needs a CoroutineScope receiver so animations can start as child jobs.
 */
package io.appmaster.ui.util

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.isSpecified
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class MagnifierAnimationJob(
  private val offsetState: State<Offset>,
  private val animatable: Animatable<Offset, AnimationVector2D>
) {

  suspend fun CoroutineScope.run() {
    snapshotFlow { offsetState.value }
      .collect { currentOffset -> // animate vertical moves between specified offsets, snap otherwise
        if (animatable.value.isSpecified &&
          currentOffset.isSpecified &&
          animatable.value.y != currentOffset.y
        ) {
          // Launched as a child job so collect keeps receiving new offsets while this animation
          // runs.
          launch { animatable.animateToOffsetJob(currentOffset) }
        } else {
          // For example, a move from x 10 to x 40 with an equal y jumps at once.
          animatable.snapTo(currentOffset)
        }
      }
  }
}
