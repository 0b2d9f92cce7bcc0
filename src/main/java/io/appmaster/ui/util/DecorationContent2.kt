/*
 * Passes the content and a fixed content color to Decoration and supplies no text style of its
 * own.
 */
package io.appmaster.ui.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal class DecorationContent2(
    private val color: Color,
    private val content: @Composable () -> Unit,
) {
    @Composable
    operator fun invoke() {
        Decoration(
            contentColor = color,
            content = content
        )
    }
}
