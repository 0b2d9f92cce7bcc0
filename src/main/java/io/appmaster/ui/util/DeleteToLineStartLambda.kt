/*
 * Builds a text-field edit that deletes from the start of the line up to the selection end, or
 * returns null when no line start is found; the Suppress annotation reaches non-public Compose
 * members.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package io.appmaster.ui.util

import androidx.compose.foundation.text.selection.TextFieldPreparedSelection
import androidx.compose.ui.text.input.DeleteSurroundingTextCommand

object DeleteToLineStartLambda : Function1<TextFieldPreparedSelection, DeleteSurroundingTextCommand?> {

    override fun invoke(selection: TextFieldPreparedSelection): DeleteSurroundingTextCommand? {
        val lineStartByOffset = selection.getLineStartByOffset()
        var value: DeleteSurroundingTextCommand? = null
        if (lineStartByOffset != null) {
            // The second argument is zero, so nothing after the cursor goes; with end 9 and line
            // start 4 this deletes 4 characters.
            value = DeleteSurroundingTextCommand(selection.selection.end - lineStartByOffset, 0)
        }
        return value
    }
}
