/*
 * Wraps a view model as a zero-argument callback that calls openSettings each time it is invoked.
 */
package io.appmaster.demo.ui.component

import io.appmaster.demo.ui.screen.workspace.DemoWorkspacesViewModel

class OpenSettingsAction(
    private val viewModel: DemoWorkspacesViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.openSettings()
    }
}
