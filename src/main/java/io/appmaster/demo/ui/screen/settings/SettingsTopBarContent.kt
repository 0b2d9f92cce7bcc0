/*
 * Composes the settings top bar: SnowfallScreen first, then a TopAppBar with an empty title and
 * the back button as its navigation icon.
 */
package io.appmaster.demo.ui.screen.settings

import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import unnamed.SnowfallScreen

class SettingsTopBarContent(private val fragment: DemoSettingsFragment) {
    @Composable
    operator fun invoke() {
        SnowfallScreen() // вывод снежинок

        // A transparent background and zero elevation leave whatever is behind the bar visible,
        // with no shadow.
        TopAppBar(
            title = {},
            navigationIcon = {
                NavIconContent(fragment).invoke()
            },
            backgroundColor = Color.Transparent,
            elevation = 0.dp,
        )
    }
}
