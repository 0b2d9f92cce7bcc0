package io.appmaster.demo.ui.screen.workspace

/**
 * Reloads the workspace list from the empty state.
 */
internal class ReloadWorkspacesAction(
    private val fragment: DemoWorkspacesFragment
) : () -> Unit {
    /**
     * This makes the same call as retry on error; only the state it is reached from differs.
     */
    override operator fun invoke() {
        fragment.viewModel.loadWorkspaces()
    }
}
