/*
 * Draws the settings top bar's back arrow, a white FontAwesome left arrow rendered with the
 * fragment's color tools.
 */
package io.appmaster.demo.ui.screen.settings

import androidx.compose.runtime.Composable

import io.appmaster.ui.component.FontAwesomeIconComponent

class BackIconContent(private val fragment: DemoSettingsFragment) {
    @Composable
    operator fun invoke() {
        FontAwesomeIconComponent(
            "fa-regular fa-arrow-left",
            hexColor = "#FFFFFF",
            colorTools = fragment.colorTools,
        )
    }
}
