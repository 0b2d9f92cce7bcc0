package io.appmaster.demo.ui.screen.workspace

/**
 * Opens the app settings through the view model.
 */
internal class OpenSettingsAction(
    private val fragment: DemoWorkspacesFragment
) : () -> Unit {
    /**
     * Implementing the function type lets an instance be passed straight to `onClick`.
     */
    override operator fun invoke() {
        fragment.viewModel.openSettings()
    }
}
