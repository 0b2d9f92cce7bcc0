/*
 * Function object that makes the given focus target re-read its focus properties.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui.focus

import androidx.compose.ui.focus.FocusTargetNode

internal class FocusPropertiesFetchLambda(
    private val node: FocusTargetNode
) : () -> Unit {
    override fun invoke() {
        node.fetchFocusProperties()
    }
}
