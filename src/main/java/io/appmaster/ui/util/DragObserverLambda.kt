/*
 * Adapts a text drag observer to a callback that takes a change and a drag amount, and forwards
 * only the drag amount.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package io.appmaster.ui.util

import androidx.compose.foundation.text.TextDragObserver
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange

public class DragObserverLambda(
  public val dragObserver: TextDragObserver,
) : (PointerInputChange, Offset) -> Unit {
  /**
   * The change is neither read nor consumed.
   */
  override operator fun invoke(change: PointerInputChange, dragAmount: Offset) = dragObserver.onDrag(dragAmount)
}
