/*
 * Builds a light Material theme from ColorTools values. Primary is parsed to an Android colour int
 * and darkened for the variant, accent becomes secondary, and the text colours become onPrimary
 * and onSecondary. The remaining slots keep the lightColors defaults.
 */
package io.appmaster.ui.component

import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import io.appmaster.sdk.base.ColorTools
import io.appmaster.ui.util.darken
import io.appmaster.ui.util.toComposeColor

@Composable
fun ThemeComponent(colorTools: ColorTools, content: @Composable () -> Unit) {
    // parseColor throws IllegalArgumentException for an unrecognised colour string, which aborts
    // this composition.
    val primaryColor = android.graphics.Color.parseColor(colorTools.primaryColor)
    val primaryVariantColor = primaryColor.darken()
    val accentColor = colorTools.accentColor.toComposeColor()

    val onPrimary = colorTools.primaryTextColor.toComposeColor()
    val onSecondary = colorTools.accentTextColor.toComposeColor()

    MaterialTheme(colors = lightColors(
        primary = Color(primaryColor),
        primaryVariant = Color(primaryVariantColor),
        secondary = accentColor,
        onPrimary = onPrimary,
        onSecondary = onSecondary
    ), content = content)
}
