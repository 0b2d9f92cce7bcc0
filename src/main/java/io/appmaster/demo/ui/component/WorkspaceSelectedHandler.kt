/*
 * A callback for a chosen workspace that ignores re-selecting the current one. Otherwise it
 * updates the shared state first, then saves the workspace as the default and calls onSelected.
 */
package io.appmaster.demo.ui.component

import androidx.compose.runtime.MutableState
import io.appmaster.demo.ui.screen.workspace.DemoWorkspacesViewModel
import io.appmaster.sdk.entity.demo.DemoWorkspace

class WorkspaceSelectedHandler(
    private val viewModel: DemoWorkspacesViewModel,
    private val onSelected: (DemoWorkspace) -> Unit,
    private val selectedState: MutableState<DemoWorkspace>
) : (DemoWorkspace) -> Unit {
    override fun invoke(workspace: DemoWorkspace) {
        // The comparison uses equals on DemoWorkspace, so picking the same workspace twice saves
        // nothing and fires no callback.
        if (selectedState.value != workspace) {
            selectedState.value = workspace
            viewModel.saveDefaultWorkspace(workspace)
            onSelected(workspace)
        }
    }
}
