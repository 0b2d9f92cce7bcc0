/*
 * Wraps a text field selection manager as a no-argument action that copies its current selection
 * and always returns true.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package io.appmaster.ui.util

import androidx.compose.foundation.text.selection.TextFieldSelectionManager

class CopySelectionAction(
    private val selectionManager: TextFieldSelectionManager,
) : () -> Boolean {
    override fun invoke(): Boolean {
        selectionManager.copy()
        return true
    }
}
