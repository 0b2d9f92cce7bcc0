/*
 * Runs one of three actions chosen by kind. Kind 0 passes the string value to the apps view model
 * as search text. Kind 1 clicks target as a ClickableNode, but only while it is enabled. Any other
 * kind toggles the workspace held in target as the current selection.
 */
package app.demo

import androidx.compose.foundation.ClickableNode
import androidx.compose.runtime.MutableState
import io.appmaster.demo.ui.screen.app.DemoAppsFragment
import io.appmaster.demo.ui.screen.workspace.DemoWorkspacesFragment
import io.appmaster.sdk.entity.demo.DemoWorkspace

class ActionLambda(val target: Any?, val kind: Int) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val text = value as String
                (target as DemoAppsFragment).getViewModel().changeSearchText(text)
            }
            1 -> {
                val node = target as ClickableNode
                if (node.enabled) {
                    node.onClick()
                }
            }
            else -> {
                val workspace = value as DemoWorkspace
                @Suppress("UNCHECKED_CAST")
                val currentWorkspaceState = target as MutableState<DemoWorkspace?>
                // Selecting the current workspace again clears the selection.
                if (DemoWorkspacesFragment.getCurrentWorkspace(currentWorkspaceState) != workspace) {
                    // For example, with A selected, passing B selects B, and passing A again
                    // leaves the selection null.
                    DemoWorkspacesFragment.setCurrentWorkspace(currentWorkspaceState, workspace)
                } else if (DemoWorkspacesFragment.getCurrentWorkspace(currentWorkspaceState) == workspace) {
                    DemoWorkspacesFragment.setCurrentWorkspace(currentWorkspaceState, null)
                }
            }
        }
    }
}
