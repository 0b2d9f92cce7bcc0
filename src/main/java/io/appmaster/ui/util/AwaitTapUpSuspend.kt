/*
 * Waits in a pointer-input scope for the current press to end and reports where it lifted.
 */
package io.appmaster.ui.util

import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputChange

suspend fun AwaitPointerEventScope.AwaitTapUpSuspend(onTap: (Offset) -> Unit) {
    val up: PointerInputChange? = waitForUpOrCancellation()
    // waitForUpOrCancellation gives null for a cancelled gesture, so onTap is then never called.
    if (up != null) {
        onTap(up.position)
    }

}
