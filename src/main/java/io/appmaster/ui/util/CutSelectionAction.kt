/*
 * Function object that tells a text-field selection manager to cut, then returns true whatever the
 * cut did.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package io.appmaster.ui.util

import androidx.compose.foundation.text.selection.TextFieldSelectionManager

class CutSelectionAction(
    private val manager: TextFieldSelectionManager,
) : () -> Boolean {
    override fun invoke(): Boolean {
        manager.cut()
        return true
    }
}
