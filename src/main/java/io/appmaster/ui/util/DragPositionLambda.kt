/*
 * Adapts a text drag observer to a callback that takes a single change, and takes the drag delta
 * from that change's own position movement.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package io.appmaster.ui.util

import androidx.compose.foundation.text.TextDragObserver
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.positionChange

public class DragPositionLambda(
  public val dragObserver: TextDragObserver,
) : (PointerInputChange) -> Unit {
  override operator fun invoke(change: PointerInputChange) {
    dragObserver.onDrag(change.positionChange())
    // Consuming the change marks this movement as handled for other pointer input handlers.
    change.consume()
  }
}
