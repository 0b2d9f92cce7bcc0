/*
 * Icon button with a back icon; a tap runs ExitAction, the same exit call the fragment makes on a
 * system back press.
 */
package io.appmaster.demo.ui.screen.empty

import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable

@Composable
fun BackButtonContent(fragment: DemoAppNotPublishedFragment) {
    IconButton(
            onClick = ExitAction(fragment)
    ) {
        BackIconContent(fragment)
    }
}
