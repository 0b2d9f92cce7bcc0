/*
 * Wrapper that invokes its wrapped composable content unchanged on each composition.
 */
package io.appmaster.demo.ui.screen.workspace

import androidx.compose.runtime.Composable

private class SkeletonContentWrapper(private val content: @Composable () -> Unit) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        content()
    }
}
