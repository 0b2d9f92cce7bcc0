/*
 * Function object that sends a tap to the view model's exit method; BackButtonContent uses it as
 * its click handler.
 */
package io.appmaster.demo.ui.component

import io.appmaster.demo.ui.screen.workspace.DemoWorkspacesViewModel

class ExitAction(private val viewModel: DemoWorkspacesViewModel) : () -> Unit {

    override fun invoke() {
        viewModel.exit()
    }
}
