package app.input

import androidx.compose.foundation.text.input.internal.TextFieldCoreModifierNode
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.node.currentValueOf
import androidx.compose.ui.platform.LocalWindowInfo
import kotlinx.coroutines.flow.collectLatest
import kotlin.math.abs

/**
 * Restarts the cursor blink whenever the visual text, the attachment or the window focus
 * changes while the node is attached to a focused window.
 */
internal suspend fun TextFieldCoreModifierNode.collectCursorBlink() {
    // The multiplier alternates between 1 and -1, so consecutive attached reads yield 1 then -1.
    var enableZero = 1
    snapshotFlow {
        // Read only to register a snapshot dependency, so a change re-runs the block; the value is
        // discarded.
        w.visualText
        // 1 means attached with a focused window, 2 otherwise.
        val enable = if (isAttached && currentValueOf(LocalWindowInfo).isWindowFocused) 1 * enableZero
        else 2 * enableZero
        // The sign flips on every read so each recomputation emits a distinct value.
        enableZero *= -1
        enable
    }.collectLatest { enable ->
        // Attached and focused: restart the blink from its visible phase.
        if (abs(enable) == 1) {
            C.snapToVisibleAndAnimate()
        }
    }
}
