/*
 * Builds an edit command that deletes backward from the selection end to the offset given by
 * getPreviousWordOffset. It returns null when that offset is missing.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package io.appmaster.ui.util

import androidx.compose.foundation.text.selection.TextFieldPreparedSelection
import androidx.compose.ui.text.input.DeleteSurroundingTextCommand

internal object PreviousWordDeleter : (TextFieldPreparedSelection) -> DeleteSurroundingTextCommand? {
    override fun invoke(selection: TextFieldPreparedSelection): DeleteSurroundingTextCommand? {
        val previousWordOffset = selection.getPreviousWordOffset() ?: return null
        // Example: a selection end of 10 and a previous word offset of 4 remove 6 characters
        // before the cursor and none after it.
        val charactersToDelete = selection.selection.end - previousWordOffset
        return DeleteSurroundingTextCommand(charactersToDelete, 0)
    }
}
