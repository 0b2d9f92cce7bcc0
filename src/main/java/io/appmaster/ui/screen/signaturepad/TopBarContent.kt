/*
 * Draws a top app bar with an empty title and a single back-arrow button, tinted with the
 * fragment's primary text color, that exits the screen through the fragment's view model.
 */
package io.appmaster.ui.screen.signaturepad

import androidx.compose.material.IconButton
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import io.appmaster.ui.component.FontAwesomeIconComponent

@Composable
fun TopBarContent(fragment: SignaturePadFragment) {
    TopAppBar(
        title = {
        },
        navigationIcon = {
            IconButton(
                onClick = {
                    fragment.viewModel.exit()
                }
            ) {
                FontAwesomeIconComponent(
                    icon = "fa-regular fa-arrow-left",
                    colorTools = fragment.colorTools,
                    hexColor = fragment.colorTools.primaryTextColor,
                )
            }
        }
    )
}
