/*
 * Behaves the same as ReloadWorkspacesAction: each invocation calls loadWorkspaces on the held
 * view model.
 */
package io.appmaster.demo.ui.component

import io.appmaster.demo.ui.screen.workspace.DemoWorkspacesViewModel

class RetryWorkspacesAction(
    private val viewModel: DemoWorkspacesViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.loadWorkspaces()
    }
}
