/*
 * Composable that emits nothing, offered as a shared instance for empty content.
 */
package io.appmaster.ui.screen.v4.sheet

import androidx.compose.runtime.Composable

internal class SheetEmptyLambda {

    @Composable
    operator fun invoke() {
    }

    companion object {
        val INSTANCE = SheetEmptyLambda()
    }
}
