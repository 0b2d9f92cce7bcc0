/*
 * Wraps a composable lambda in a named class; invoking it only runs content.
 */
package io.appmaster.ui.component.v4

import androidx.compose.runtime.Composable

internal class TabsContent(private val content: @Composable () -> Unit) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        content()
    }
}
