/*
 * Captures a content color and inner content so a Decoration call can be passed as a no-argument
 * composable slot.
 */
package io.appmaster.ui.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal class DecorationBoxContent2(
    private val contentColor: Color,
    private val content: @Composable () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke(): Unit = Decoration(contentColor, content = content)
}
