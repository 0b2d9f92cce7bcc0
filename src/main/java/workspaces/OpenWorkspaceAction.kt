/*
 * When invoked, opens the workspace held in the given state, reading the value at call time and
 * doing nothing while it is null.
 */
package workspaces

import androidx.compose.runtime.MutableState
import io.appmaster.demo.ui.screen.workspace.DemoWorkspacesFragment
import io.appmaster.sdk.entity.demo.DemoWorkspace

class OpenWorkspaceAction(val workspaceState: MutableState<DemoWorkspace?>, val fragment: DemoWorkspacesFragment) : Function0<Unit> {

    override fun invoke() {
        val demoWorkspace = workspaceState.value
        if (demoWorkspace != null) {
            fragment.viewModel.openWorkspace(demoWorkspace)
        }
    }

}
