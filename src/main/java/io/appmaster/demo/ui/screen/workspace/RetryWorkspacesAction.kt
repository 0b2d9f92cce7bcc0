package io.appmaster.demo.ui.screen.workspace

/**
 * Retries workspace loading when an error occurs.
 */
internal class RetryWorkspacesAction(
    private val fragment: DemoWorkspacesFragment
) : () -> Unit {
    /**
     * This starts the same load as the empty-state reload.
     */
    override operator fun invoke() {
        fragment.viewModel.loadWorkspaces()
    }
}
