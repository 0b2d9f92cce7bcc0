/*
 * Draws the given content inside a Box faded by a fixed alpha, and passes a fixed content color
 * and the theme's bodyLarge text style through Decoration.
 */
package io.appmaster.ui.util

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color

internal class AlphaBoxDecoration(
    private val alpha: Float,
    private val color: Color,
    private val content: @Composable () -> Unit,
) {
    @Composable
    operator fun invoke(modifier: Modifier) {
        // The alpha sits on the caller's modifier chain, so the whole subtree fades. Because
        // propagateMinConstraints is false, the content can be smaller than the Box, and it stays
        // at the top start corner.
        Box(
            modifier = modifier.alpha(alpha),
            propagateMinConstraints = false,
            contentAlignment = Alignment.TopStart
        ) {
            Decoration(
                contentColor = color,
                typography = MaterialTheme.typography.bodyLarge,
                content = content
            )
        }
    }
}
