/*
 * Function object that sends a tap to the view model's openSettings method; both top bar variants
 * use it for their settings button.
 */
package io.appmaster.demo.ui.component

import io.appmaster.demo.ui.screen.workspace.DemoWorkspacesViewModel

class SettingsAction(private val viewModel: DemoWorkspacesViewModel) : () -> Unit {

    override fun invoke() {
        viewModel.openSettings()
    }
}
