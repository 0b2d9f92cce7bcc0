/*
 * Holds the inputs for a decoration step; when invoked, it passes the border colour as the content
 * colour and an interpolated, optionally recoloured text style to Decoration.
 */
package io.appmaster.ui.util

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.lerp

class DecorationBoxContent3(val fraction: Float, val borderColor: Color, val content: @Composable (() -> Unit), val applyColor: Boolean, val color: Color) {
  @Composable
  operator fun invoke(){
    // The style goes from bodyLarge at fraction 0 to bodySmall at fraction 1, so 0.5 gives a
    // midway size.
    Decoration(
      contentColor = borderColor,
      typography = lerp(
        MaterialTheme.typography.bodyLarge,
        MaterialTheme.typography.bodySmall,
        fraction
      ).let {
        // When applyColor is false, color is ignored and the interpolated style keeps its own
        // colour.
        if (applyColor)
          it.copy(color = color)
        else
          it
      },
      content = content
    )
  }
}
