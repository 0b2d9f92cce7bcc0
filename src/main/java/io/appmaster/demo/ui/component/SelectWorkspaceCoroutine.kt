/*
 * Handles a workspace pick from a coroutine. It first toggles the activity's bottom sheet. Then,
 * only when the pick differs from the current selection, it updates the shared state, saves the
 * pick as the default and notifies the caller.
 */
package io.appmaster.demo.ui.component

import android.content.Context
import androidx.compose.runtime.MutableState
import io.appmaster.demo.ui.AppActivity
import io.appmaster.demo.ui.screen.workspace.DemoWorkspacesViewModel
import io.appmaster.sdk.entity.demo.DemoWorkspace

class SelectWorkspaceCoroutine(
    private val context: Context,
    private val workspace: DemoWorkspace,
    private val viewModel: DemoWorkspacesViewModel,
    private val onSelected: (DemoWorkspace) -> Unit,
    private val selectedState: MutableState<DemoWorkspace>,
) {
    suspend operator fun invoke() {
        // If the context is not an AppActivity, the sheet toggle is skipped, but the selection
        // logic below still runs.
        val activity: AppActivity? = context as? AppActivity
        activity?.toggleBottomSheet()
        val selectedWorkspace = selectedState.value
        if (selectedWorkspace != workspace) {
            selectedState.value = workspace
            viewModel.saveDefaultWorkspace(workspace)
            onSelected(workspace)
        }
    }
}
