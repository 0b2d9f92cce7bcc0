/*
 * Builds a command that deletes forward from the selection end to the next character index, or
 * returns null when that index is -1.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package io.appmaster.ui.util

import androidx.compose.foundation.text.selection.TextFieldPreparedSelection
import androidx.compose.ui.text.input.DeleteSurroundingTextCommand

private object DeleteSurroundingCommandFactory {
    val DELETE_IF_SELECTED: (TextFieldPreparedSelection) -> DeleteSurroundingTextCommand? = { selection ->
        when (val endIndex = selection.getNextCharacterIndex()) {
            -1 -> null
            else -> DeleteSurroundingTextCommand(
                0,
                endIndex - selection.selection.end
            )
        }
    }
}
