package io.appmaster.demo.ui.screen.workspace

import androidx.compose.runtime.Composable

import io.appmaster.ui.component.FontAwesomeIconComponent

/**
 * Settings gear icon for the demo workspaces top bar.
 */
@Composable
internal fun SettingsIconContent(fragment: DemoWorkspacesFragment) {
    // Icon and colour are given as strings, and the colour is fixed white rather than taken from a
    // theme.
    FontAwesomeIconComponent(
        icon = "fa-regular fa-gear",
        hexColor = "#FFFFFF",
        colorTools = fragment.colorTools
    )
}
