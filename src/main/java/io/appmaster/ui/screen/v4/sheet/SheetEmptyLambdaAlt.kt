/*
 * A second no-op composable with its own shared instance, drawing nothing.
 */
package io.appmaster.ui.screen.v4.sheet

import androidx.compose.runtime.Composable

internal class SheetEmptyLambdaAlt {

    @Composable
    operator fun invoke() {
    }

    companion object {
        val INSTANCE = SheetEmptyLambdaAlt()
    }
}
