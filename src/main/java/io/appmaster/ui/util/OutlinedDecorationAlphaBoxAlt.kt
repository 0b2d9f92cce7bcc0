/*
 * Places Decoration, with the given color, text style and content, in a Box drawn at the stored
 * alpha, so the decoration and its content fade as one.
 */
package io.appmaster.ui.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color

class OutlinedDecorationAlphaBoxAlt(
    private val alpha: Float,
    private val color: Color,
    private val textStyle: androidx.compose.ui.text.TextStyle,
    private val content: @Composable () -> Unit
) {
    @Composable
    operator fun invoke() {
        androidx.compose.foundation.layout.Box(Modifier.alpha(alpha)) {
            Decoration(color, textStyle, content)
        }
    }
}
