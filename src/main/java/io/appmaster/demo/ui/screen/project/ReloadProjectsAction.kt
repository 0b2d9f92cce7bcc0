/*
 * Reloads the default workspace's projects; used as the empty view's refresh action.
 */
package io.appmaster.demo.ui.screen.project

internal class ReloadProjectsAction(
    private val demoProjectsFragment: DemoProjectsFragment,
) : () -> Unit {
    override fun invoke() {
        with(demoProjectsFragment) { viewModel.loadProjects(workspaceId = viewModelWorkspace.defaultWorkspace.value.id) }
    }
}
