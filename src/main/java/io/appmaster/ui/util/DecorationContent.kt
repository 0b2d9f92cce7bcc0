/*
 * Holds a color, a text style and content so that Decoration can later be called as a composable
 * with those fixed arguments.
 */
package io.appmaster.ui.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

class DecorationContent(
    private val color: Color,
    private val textStyle: TextStyle,
    private val content: @Composable () -> Unit
) {
    @Composable
    operator fun invoke() {
        Decoration(color, textStyle, content)
    }
}
