/*
 * Settings icon button for a RowScope, such as a top app bar's actions slot; a tap runs
 * OpenSettingsAction.
 */
package io.appmaster.demo.ui.screen.empty

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable

@Composable
fun RowScope.TopAppBarContent(fragment: DemoAppNotPublishedFragment) {
    IconButton(
            onClick = OpenSettingsAction(fragment),
    ) {
        SettingsIconContent(fragment)
    }
}
