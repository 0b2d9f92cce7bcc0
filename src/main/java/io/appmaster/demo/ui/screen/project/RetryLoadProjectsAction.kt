/*
 * Retry callback that reloads the given page of projects through the view model.
 */
package io.appmaster.demo.ui.screen.project

class RetryLoadProjectsAction(
    private val viewModel: DemoProjectsViewModel,
    private val page: Int,
) : () -> Unit {
    override fun invoke() {
        viewModel.loadProjects(page)
    }
}
