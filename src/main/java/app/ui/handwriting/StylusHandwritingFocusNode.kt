/*
 * Listens for focus events and, when the focus state changes to one that has focus, launches a
 * coroutine in the node's scope that accepts a pending stylus handwriting delegation through the
 * input method manager.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui.handwriting

import androidx.compose.foundation.text.input.internal.ComposeInputMethodManager
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusEventModifierNode
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.node.requireView
import kotlinx.coroutines.launch

class StylusHandwritingFocusNode : Modifier.Node(), FocusEventModifierNode {

    private var focusState: FocusState? = null

    private val inputMethodManager by lazy(LazyThreadSafetyMode.NONE) { ComposeInputMethodManager(requireView()) }

    override fun onFocusEvent(focusState: FocusState) {
        // A repeated event with an equal state is skipped, so one focus gain accepts delegation
        // only once.
        if (this.focusState != focusState) {
            this.focusState = focusState
            if (focusState.hasFocus) {
                coroutineScope.launch {
                    inputMethodManager.acceptStylusHandwritingDelegation()
                }
            }
        }
    }
}
