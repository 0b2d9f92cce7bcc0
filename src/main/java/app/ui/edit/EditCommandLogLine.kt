/*
 * Turns an edit command into one log line, prefixed with " > " when it is the command held here.
 */
package app.ui.edit

import androidx.compose.ui.text.input.EditCommand
import androidx.compose.ui.text.input.EditProcessor

class EditCommandLogLine(
    private val editProcessor: EditProcessor,
    private val currentCommand: EditCommand
) : (EditCommand) -> String {

    override fun invoke(newCommand: EditCommand): String {
        return buildString {
            // Reference identity picks the marker, so an equal but separate command instance gets
            // three spaces instead.
            append(
                if (currentCommand === newCommand) {
                    " > "
                } else {
                    "   "
                }
            )
            append(editProcessor.toStringForLog(newCommand))
        }
    }
}
