/*
 * Builds an edit command that removes the text just before the selection end.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package io.appmaster.ui.util

import androidx.compose.foundation.text.selection.TextFieldPreparedSelection
import androidx.compose.ui.text.input.DeleteSurroundingTextCommand

object DeleteSelectionSurrounding :
    (TextFieldPreparedSelection) -> DeleteSurroundingTextCommand {
    /**
     * The length deleted before the cursor is end minus the preceding character index, and the 0
     * keeps text after it. For example, end 5 with preceding index 4 deletes one character.
     */
    override fun invoke(selection: TextFieldPreparedSelection): DeleteSurroundingTextCommand =
        DeleteSurroundingTextCommand(selection.selection.end -
                selection.getPrecedingCharacterIndex(), 0)
}
