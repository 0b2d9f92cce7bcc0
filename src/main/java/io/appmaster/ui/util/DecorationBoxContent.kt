/*
 * Composable function object that draws its content through Decoration in a fixed color, so it can
 * be passed where a composable lambda is expected.
 */
package io.appmaster.ui.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

class DecorationBoxContent(
    private val color: Color,
    private val content: @Composable () -> Unit,
) : @Composable () -> Unit {
    @Composable override fun invoke() {
        Decoration(color, content = content)
    }
}
