package io.appmaster.ui.util

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier

/**
 * Provides the alpha of the button's current color as the content alpha for the button row.
 */
class ButtonContentAlphaProvider(
    private val contentAlpha: State<androidx.compose.ui.graphics.Color>,
    private val modifier: Modifier,
    private val padding: PaddingValues,
    private val content: @Composable RowScope.() -> Unit
) {
    @Composable
    operator fun invoke() {
        // Only the alpha of the current color is provided, and its RGB is dropped, so the row
        // reads just LocalContentAlpha.
        androidx.compose.runtime.CompositionLocalProvider(
            androidx.compose.material.LocalContentAlpha provides contentAlpha.value.alpha,
        ) {
            // The trailing call runs the row inside the provider, so the provided alpha reaches
            // the content.
            BffButtonRowContent(modifier, padding, content)()
        }
    }
}
