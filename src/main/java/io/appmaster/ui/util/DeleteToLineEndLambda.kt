/*
 * Builds a text-field edit that deletes from the selection end to the end of its line, or returns
 * null when no line end is found; the Suppress annotation reaches non-public Compose members.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package io.appmaster.ui.util

import androidx.compose.foundation.text.selection.TextFieldPreparedSelection
import androidx.compose.ui.text.input.DeleteSurroundingTextCommand

object DeleteToLineEndLambda : Function1<TextFieldPreparedSelection, DeleteSurroundingTextCommand?> {

    override fun invoke(selection: TextFieldPreparedSelection): DeleteSurroundingTextCommand? {
        val lineEndByOffset = selection.getLineEndByOffset()
        var value: DeleteSurroundingTextCommand? = null
        if (lineEndByOffset != null) {
            // The first argument is zero, so nothing before the cursor is removed; with end 5 and
            // line end 12 this deletes 7 characters.
            value = DeleteSurroundingTextCommand(0, lineEndByOffset - selection.selection.end)
        }
        return value
    }
}
