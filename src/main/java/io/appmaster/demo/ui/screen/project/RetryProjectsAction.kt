/*
 * Retries loading the default workspace's projects; used as the error view's action.
 */
package io.appmaster.demo.ui.screen.project

internal class RetryProjectsAction(
    private val demoProjectsFragment: DemoProjectsFragment,
) : () -> Unit {
    override fun invoke() {
        with(demoProjectsFragment) { viewModel.loadProjects(workspaceId = viewModelWorkspace.defaultWorkspace.value.id) }
    }
}
