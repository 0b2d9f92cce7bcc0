/*
 * Draws a top bar with an empty title and a back arrow. The arrow calls the fragment's
 * onBackPressed, the same path system back takes, and ignores its return value. The icon is
 * coloured from the fragment's colorTools.
 */
package io.appmaster.ui.screen.mod_barcode_scanner

import androidx.compose.material.IconButton
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import io.appmaster.ui.component.FontAwesomeIconComponent

@Composable
internal fun TopBarContent(fragment: ModBarcodeScannerScreenFragment) {

    TopAppBar(title = {}, navigationIcon = {
        IconButton(
            onClick = {
                fragment.onBackPressed()
            }) {
            FontAwesomeIconComponent(
                name = "fa-regular fa-arrow-left",
                color = fragment.colorTools.primaryTextColor,
                colorTools = fragment.colorTools
            )
        }
    })
}
