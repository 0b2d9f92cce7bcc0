package io.appmaster.demo.ui.screen.workspace

import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable

/**
 * Top app bar for the demo workspaces screen with the settings action.
 */
@Composable
internal fun TopAppBarContent(fragment: DemoWorkspacesFragment) {
    // The title is empty, so the bar shows only the settings action.
    TopAppBar(
        title = {},
        actions = { TopBarActionsContent(fragment) },
    )
}
