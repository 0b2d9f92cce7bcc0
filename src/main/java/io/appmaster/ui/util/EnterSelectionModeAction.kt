@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package io.appmaster.ui.util

import androidx.compose.foundation.text.selection.TextFieldSelectionManager

/**
 * Enters selection mode on the text field; always returns true.
 */
class EnterSelectionModeAction(
    private val selectionManager: TextFieldSelectionManager,
) : () -> Boolean {
    /**
     * Always returns true, regardless of what enterSelectionMode does.
     */
    override fun invoke(): Boolean {
        selectionManager.enterSelectionMode()
        return true
    }
}
