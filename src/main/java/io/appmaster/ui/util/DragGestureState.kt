/*
 * Mutable per-gesture state that holds the last pointer change seen and a tap count.
 */
package io.appmaster.ui.util

import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.platform.ViewConfiguration

internal class DragGestureState(val viewConfiguration: ViewConfiguration) {
    var lastChange: PointerInputChange? = null
    var tapCount = 0
}
