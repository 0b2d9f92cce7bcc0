/*
 * Builds an edit command that deletes forward from the selection end to the offset given by
 * getNextWordOffset. It returns null when no such offset exists.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package io.appmaster.ui.util

import androidx.compose.foundation.text.selection.TextFieldPreparedSelection
import androidx.compose.ui.text.input.DeleteSurroundingTextCommand

internal object NextWordDeleter : (TextFieldPreparedSelection) -> DeleteSurroundingTextCommand? {
    override fun invoke(selection: TextFieldPreparedSelection): DeleteSurroundingTextCommand? {
        val nextWordOffset = selection.getNextWordOffset() ?: return null
        // Example: a selection end of 4 and a next word offset of 10 remove 6 characters after the
        // cursor and none before it.
        val charactersToDelete = nextWordOffset - selection.selection.end
        return DeleteSurroundingTextCommand(0, charactersToDelete)
    }
}
