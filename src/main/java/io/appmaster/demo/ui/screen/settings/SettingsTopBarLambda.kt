/*
 * Draws a 56dp top bar surface in the theme's primarySurface color with the standard app bar
 * elevation, and hands its inner content to a SettingsTopBarContent built from the same fragment.
 */
package io.appmaster.demo.ui.screen.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.primarySurface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class SettingsTopBarLambda(
    private val fragment: DemoSettingsFragment
) {
    @Composable
    operator fun invoke() {
        // Both the background modifier and the Surface color use primarySurface, so the bar shows
        // one color whichever of them paints it.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
                .background(MaterialTheme.colors.primarySurface),
            color = MaterialTheme.colors.primarySurface,
            elevation = AppBarDefaults.TopAppBarElevation,
            content = { SettingsTopBarContent(fragment)() }
        )
    }
}
