/*
 * Shows a white left-arrow icon button whose click calls exit on the given view model; colorTools
 * is passed through to the icon component.
 */
package io.appmaster.demo.ui.component

import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import io.appmaster.demo.ui.screen.workspace.DemoWorkspacesViewModel
import io.appmaster.sdk.base.ColorTools
import io.appmaster.ui.component.FontAwesomeIconComponent

@Composable
fun BackButtonContent2(viewModel: DemoWorkspacesViewModel, colorTools: ColorTools) {
    // Each tap calls exit again, since nothing here blocks repeated taps.
    IconButton(onClick = {
        viewModel.exit()
    }) {
        FontAwesomeIconComponent(
            name = "fa-regular fa-arrow-left", hexColor = "#FFFFFF", colorTools = colorTools
        )
    }
}
