/*
 * A zero-argument callback that calls loadWorkspaces on the held view model every time it is
 * invoked.
 */
package io.appmaster.demo.ui.component

import io.appmaster.demo.ui.screen.workspace.DemoWorkspacesViewModel

class ReloadWorkspacesAction(
    private val viewModel: DemoWorkspacesViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.loadWorkspaces()
    }
}
