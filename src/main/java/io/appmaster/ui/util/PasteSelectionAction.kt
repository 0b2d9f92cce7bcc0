@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package io.appmaster.ui.util

import androidx.compose.foundation.text.selection.TextFieldSelectionManager

/**
 * Pastes through the selection manager and reports the action as handled.
 */
class PasteSelectionAction(
    private val selectionManager: TextFieldSelectionManager
) : () -> Boolean {

    /**
     * Reports the action as handled whether or not paste inserts anything.
     */
    override fun invoke(): Boolean {
        selectionManager.paste()

        return true
    }
}
