/*
 * Places a decoration in a top-start aligned box whose whole content is faded by alpha, handing
 * color, the Material 3 bodyLarge style and the content on to Decoration.
 */
package io.appmaster.ui.util

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color

@Composable
internal fun DecorationBoxLambda(modifier: Modifier, alpha: @ParameterName(name = "alpha") Float, color: Color, content: @Composable() () -> Unit): Unit {
    // Alpha fades everything drawn in the box; at 0 the content is invisible but still takes its
    // layout space.
    Box(modifier = modifier.alpha(alpha = alpha), contentAlignment = Alignment.TopStart) {
        Decoration(color, MaterialTheme.typography.bodyLarge, content)
    }
}
