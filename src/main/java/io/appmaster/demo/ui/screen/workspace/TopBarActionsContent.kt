package io.appmaster.demo.ui.screen.workspace

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable

/**
 * Top bar actions for the demo workspaces screen: a settings button.
 */
@Composable
internal fun RowScope.TopBarActionsContent(fragment: DemoWorkspacesFragment) {
    // The RowScope receiver means this can only be called inside a row, such as the top bar's
    // actions slot.
    IconButton(
        content = { SettingsIconContent(fragment) },
        onClick = OpenSettingsAction(fragment)
    )
}
