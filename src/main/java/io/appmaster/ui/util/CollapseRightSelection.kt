/*
 * Singleton function object that calls moveCursorRight on the prepared text-field selection it is
 * given; the suppressions let it reach that internal Compose type.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package io.appmaster.ui.util

import androidx.compose.foundation.text.selection.TextFieldPreparedSelection

object CollapseRightSelection : (TextFieldPreparedSelection) -> Unit {
    override fun invoke(selection: TextFieldPreparedSelection) {
        selection.moveCursorRight()
    }
}
