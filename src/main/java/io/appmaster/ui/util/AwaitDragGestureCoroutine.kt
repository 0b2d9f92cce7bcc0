/*
 * Reports the first down position to a text drag observer, waits for that same pointer to lift,
 * then calls the observer's release callback.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package io.appmaster.ui.util

import androidx.compose.foundation.text.TextDragObserver
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

internal suspend fun AwaitPointerEventScope.awaitDragGesture(observer: TextDragObserver) {
  val down = awaitFirstDown(requireUnconsumed = false)
  observer.onDown(down.position)
  var drag = awaitPointerEvent()
  // The loop ends on the first event with no pressed change for the original pointer.
  while (drag.changes.any { it.id == down.id && it.pressed }) {
    drag = awaitPointerEvent()
  }
  observer.onUp()
}
