/*
 * Exposes a content alpha to its content through LocalContentAlpha. It uses the explicit value
 * when one is given and otherwise the alpha channel of the color.
 */
package io.appmaster.ui.util

import androidx.compose.material.LocalContentAlpha
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color

internal class ContentAlphaProvider(
    private val color: Color,
    private val contentAlpha: Float?,
    private val content: @Composable () -> Unit,
) {
    @Composable
    operator fun invoke() {
        if (contentAlpha != null) {
            CompositionLocalProvider(LocalContentAlpha provides contentAlpha, content = content)
        } else {
            // A null contentAlpha falls back to the color's own alpha, so a color with alpha 0.5
            // provides 0.5.
            CompositionLocalProvider(LocalContentAlpha provides color.alpha, content = content)
        }
    }
}
