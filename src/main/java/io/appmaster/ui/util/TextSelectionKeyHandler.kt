/*
 * Consumes key events that cancel a text selection while the selection handle is shown. Such a key
 * clears the selection through the selection manager, and the handler returns true. Every other
 * key, or any key while the handle is in another state, is left unhandled.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package io.appmaster.ui.util

import androidx.compose.foundation.text.HandleState
import androidx.compose.foundation.text.LegacyTextFieldState as TextFieldState
import androidx.compose.foundation.text.cancelsTextSelection
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.ui.input.key.KeyEvent

class TextSelectionKeyHandler(
  private val state: TextFieldState,
  private val selectionManager: TextFieldSelectionManager
) : (KeyEvent) -> Boolean {
  override fun invoke(keyEvent: KeyEvent): Boolean {
    // The argument form of cancelsTextSelection resolves to the private wrapper below, which calls
    // the imported extension.
    if (state.handleState == HandleState.Selection && cancelsTextSelection(keyEvent)) {
      selectionManager.deselect()
      return true
    }
    // Returning false lets the event go on to other key handlers.
    return false
  }
}

/** The argument form the handler calls. */
private fun cancelsTextSelection(keyEvent: KeyEvent): Boolean = keyEvent.cancelsTextSelection()
