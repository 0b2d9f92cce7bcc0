package io.appmaster.ui.util

import androidx.compose.ui.text.input.DeleteSurroundingTextCommand

private object DeleteSurroundingCommandFactory {
    val DELETE_IF_SELECTED: (TextFieldPreparedSelection) -> DeleteSurroundingTextCommand? = { selection ->
        when (val endIndex = selection.nextCharacterIndex) {
            -1 -> null
            else -> DeleteSurroundingTextCommand(
                0,
                endIndex - selection.selection.end
            )
        }
    }
}
