/*
 * Draws the given decoration content inside a Box pinned to the top-start corner, fading
 * everything in it through one alpha modifier and passing the colour and text style to Decoration.
 */
package io.appmaster.ui.util

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

@Composable
internal fun DecorationBoxLambda2(
    alpha: Float,
    color: Color,
    textStyle: TextStyle,
    decorationContent: @Composable() (() -> Unit)
) {
    // The alpha applies to the whole group at once, so a value of 0 hides the content while it
    // still takes its laid-out space.
    Box(
        modifier = Modifier.alpha(alpha),
        contentAlignment = Alignment.TopStart
    ) {
        Decoration(
            contentColor = color,
            typography = textStyle,
            content = decorationContent
        )
    }
}
