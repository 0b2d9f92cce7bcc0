/*
 * Wraps content in a Box whose alpha modifier fades everything inside, aligns it to the top start,
 * and hands the color and text style to Decoration.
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
fun AlphaBoxLambda(alpha: Float, color: Color, textStyle: TextStyle, content: @Composable () -> Unit) {
    Box(modifier = Modifier.alpha(alpha), contentAlignment = Alignment.TopStart) {
        Decoration(color, textStyle, content)
    }
}
