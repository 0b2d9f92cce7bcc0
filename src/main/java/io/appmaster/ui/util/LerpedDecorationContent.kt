/*
 * Renders content through Decoration with a text style blended between the theme's bodyLarge and
 * bodySmall. It can replace that style's color with a separate text color.
 */
package io.appmaster.ui.util

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.lerp

internal class LerpedDecorationContent(
    private val fraction: Float,
    private val color: Color,
    private val content: @Composable () -> Unit,
    private val hasColor: Boolean,
    private val textColor: Color,
) {
    @Composable
    operator fun invoke() {
        // lerp blends the two styles by fraction. A fraction of 0 gives bodyLarge, 1 gives
        // bodySmall, and 0.5 gives a font size halfway between the two.
        val lerpedStyle = lerp(
            MaterialTheme.typography.bodyLarge,
            MaterialTheme.typography.bodySmall,
            fraction
        ).let {
            // The color is replaced only when hasColor is set. Otherwise the blended style keeps
            // the color that comes out of the two theme styles.
            if (hasColor) {
                it.copy(color = textColor)
            } else {
                it
            }
        }
        Decoration(
            contentColor = color,
            typography = lerpedStyle,
            content = content
        )
    }
}
