/*
 * Wraps an existing composable lambda in a class whose invoke just calls it.
 */
package io.appmaster.ui.component.v4

import androidx.compose.runtime.Composable

class ComposableContentWrapper(
    private val content: @Composable () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() = content()
}
