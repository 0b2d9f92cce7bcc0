/*
 * Composable that draws a text field's placeholder in a box carrying the caller's modifier, styled
 * with the placeholder color and subtitle1 text.
 */
package io.appmaster.ui.util

import androidx.compose.foundation.layout.Box
import androidx.compose.material.MaterialTheme
import androidx.compose.material.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha

class PlaceholderContent(
    private val alpha: Float,
    private val colors: TextFieldColors,
    private val enabled: Boolean,
    private val content: @Composable () -> Unit,
) : @Composable (Modifier) -> Unit {
    @Composable override fun invoke(modifier: Modifier) {
        // Alpha is applied to the whole box rather than the color, so 0 hides the placeholder
        // while it still keeps its top-start place in layout.
        Box(modifier = modifier.alpha(alpha), Alignment.TopStart) {
            Decoration(
                colors.placeholderColor(enabled).value,
                MaterialTheme.typography.subtitle1,
                content,
            )
        }
    }
}
