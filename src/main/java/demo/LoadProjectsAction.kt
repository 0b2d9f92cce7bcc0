/*
 * Starts a project reload for the current workspace and search query when invoked.
 */
package demo

import androidx.compose.runtime.MutableState
import io.appmaster.demo.ui.screen.project.DemoProjectsFragment
import io.appmaster.sdk.entity.demo.DemoWorkspace

class LoadProjectsAction(
    private val workspaceState: MutableState<DemoWorkspace>,
    private val queryState: MutableState<String>,
    private val fragment: DemoProjectsFragment,
) : () -> Unit {
  override fun invoke() {
    // Both states are read at call time, so the latest workspace id and query are used.
    fragment.viewModel.loadProjects(
        workspaceState.value.id,
        true,
        queryState.value,
    )
  }
}
