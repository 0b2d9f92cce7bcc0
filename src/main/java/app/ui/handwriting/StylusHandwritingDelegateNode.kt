/*
 * A pointer-input modifier node that passes every stylus pointer event and cancellation to a
 * StylusHandwritingNodeWithNegativePadding delegate. When that delegate asks for handwriting, it
 * first runs the caller's callback and then asks the input method manager to prepare stylus
 * handwriting delegation. The file-level suppression lets it reach Compose members that are not
 * public.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui.handwriting

import androidx.compose.foundation.text.handwriting.StylusHandwritingNodeWithNegativePadding
import androidx.compose.foundation.text.input.internal.ComposeInputMethodManager
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.node.DelegatingNode
import androidx.compose.ui.node.PointerInputModifierNode
import androidx.compose.ui.node.requireView
import androidx.compose.ui.unit.IntSize

class StylusHandwritingDelegateNode(
    private var onDelegationRequested: () -> Unit
) : DelegatingNode(), PointerInputModifierNode {

    /**
     * Built on first use, because requireView only works once the node is attached.
     */
    private val inputMethodManager by lazy(LazyThreadSafetyMode.NONE) { ComposeInputMethodManager(requireView()) }

    private val handwritingNode = delegate(
        StylusHandwritingNodeWithNegativePadding(
            {
                onDelegationRequested()
                inputMethodManager.prepareStylusHandwritingDelegation()
                true
            })
    )

    override fun onPointerEvent(
        pointerEvent: PointerEvent,
        pass: PointerEventPass,
        bounds: IntSize
    ) {
        handwritingNode.onPointerEvent(pointerEvent, pass, bounds)
    }

    override fun onCancelPointerInput() {
        handwritingNode.onCancelPointerInput()
    }
}
