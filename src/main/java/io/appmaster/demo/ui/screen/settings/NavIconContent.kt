/*
 * Back button for the settings top bar: a tap runs ExitClickAction, and BackIconContent draws the
 * icon.
 */
package io.appmaster.demo.ui.screen.settings

import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable

class NavIconContent(private val fragment: DemoSettingsFragment) {
    @Composable
    operator fun invoke() {
        IconButton(
            onClick = ExitClickAction(fragment),
            content = { BackIconContent(fragment).invoke() },
        )
    }
}
