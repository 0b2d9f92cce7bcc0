/*
 * Draws Decoration with the stored color, text style and content inside a Box with an alpha
 * modifier, so the whole group fades together; alpha 0.5 draws it at half opacity.
 */
package io.appmaster.ui.util

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

class OutlinedDecorationAlphaBox(
    private val alpha: Float,
    private val color: Color,
    private val textStyle: TextStyle,
    private val content: @Composable () -> Unit
) {
    @Composable
    operator fun invoke() {
        Box(Modifier.alpha(alpha)) {
            Decoration(color, textStyle, content)
        }
    }
}
