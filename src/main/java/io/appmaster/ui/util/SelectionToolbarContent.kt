/*
 * Lets the selection toolbar and handles be invoked as a composable, passing the selection manager
 * and the showHandles flag through unchanged.
 */
package io.appmaster.ui.util

import androidx.compose.runtime.Composable

internal class SelectionToolbarContent(
    private val selectionManager: TextFieldSelectionManager,
    private val showHandles: Boolean,
) {
    @Composable
    operator fun invoke() {
        SelectionToolbarAndHandles(selectionManager, showHandles)
    }
}
