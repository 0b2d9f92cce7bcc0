/*
 * Composable wrapper that renders the fragment's workspace component for the list captured at
 * construction.
 */
package workspaces

import androidx.compose.runtime.Composable
import io.appmaster.demo.ui.screen.workspace.DemoWorkspacesFragment
import io.appmaster.sdk.entity.demo.DemoWorkspace

class WorkspacesComponentUpdater(val fragment: DemoWorkspacesFragment, val workspaces: List<DemoWorkspace>) {

    @Composable
    operator fun invoke() {
        fragment.DemoWorkspacesComponent(workspaces)
    }

}
