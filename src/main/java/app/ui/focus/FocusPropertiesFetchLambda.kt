package app.ui.focus

import androidx.compose.ui.focus.FocusTargetNode

/**
 * Wraps fetchFocusProperties on the given node as a no-argument callback.
 */
class FocusPropertiesFetchLambda(
    private val node: FocusTargetNode
) : () -> Unit {
    override fun invoke() {
        node.fetchFocusProperties()
    }
}
