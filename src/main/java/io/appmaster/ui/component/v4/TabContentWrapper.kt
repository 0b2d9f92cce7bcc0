/*
 * Wraps a composable lambda in a class; invoking it runs the content.
 */
package io.appmaster.ui.component.v4

import androidx.compose.runtime.Composable

class TabContentWrapper(
    private val content: @Composable () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() = content()
}
