/*
 * Adapts a plain composable into BoxScope content by ignoring the scope and calling the wrapped
 * lambda unchanged.
 */
package io.appmaster.ui.util

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

/** Box content */
class BffButtonBoxContent(
    private val content: @Composable () -> Unit,
) : @Composable (BoxScope) -> Unit {
    @Composable
    override fun invoke(scope: BoxScope) {
        content.invoke()
    }
}
