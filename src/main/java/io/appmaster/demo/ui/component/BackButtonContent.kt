/*
 * Shows a back button whose tap calls exit on the view model, with the white arrow from
 * BackIconContent drawn inside an IconButton.
 */
package io.appmaster.demo.ui.component

import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import io.appmaster.demo.ui.screen.workspace.DemoWorkspacesViewModel
import io.appmaster.sdk.base.ColorTools

class BackButtonContent(
    private val viewModel: DemoWorkspacesViewModel,
    private val colorTools: ColorTools
) {

    @Composable
    operator fun invoke() {
        // Each recomposition builds a new ExitAction, which holds the view model and forwards the
        // tap.
        IconButton(onClick = ExitAction(viewModel)) {
            BackIconContent(colorTools)()
        }
    }
}
