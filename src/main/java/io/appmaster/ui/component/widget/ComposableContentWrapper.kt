/*
 * Wraps a composable lambda in a class whose composable invoke simply calls it.
 */
package io.appmaster.ui.component.widget

import androidx.compose.runtime.Composable

internal class ComposableContentWrapper(private val content: @Composable () -> Unit) {
    @Composable
    operator fun invoke() = content()
}
