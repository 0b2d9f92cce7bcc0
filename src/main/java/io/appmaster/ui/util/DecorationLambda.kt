/*
 * Forwards the color, text style and content to Decoration under its named parameters contentColor
 * and typography.
 */
package io.appmaster.ui.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

@Composable
fun DecorationLambda(color: Color, textStyle: TextStyle, content: @Composable () -> Unit) {
    Decoration(contentColor = color, typography = textStyle, content = content)
}
