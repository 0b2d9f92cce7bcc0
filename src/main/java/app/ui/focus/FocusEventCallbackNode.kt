/*
 * Focus-event node that passes a FocusState to callback only when it differs from the last one
 * seen. Because the stored state starts null, the first event always passes. callback must be set
 * before any event arrives.
 */
package app.ui.focus

import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusEventModifierNode
import androidx.compose.ui.focus.FocusState

class FocusEventCallbackNode : Modifier.Node(), FocusEventModifierNode {
    lateinit var callback: (FocusState) -> Unit
    var focusState: FocusState? = null
    override fun onFocusEvent(focusState: FocusState) {
        if (this.focusState != focusState) {
            this.focusState = focusState
            callback(focusState)
        }
    }
}
