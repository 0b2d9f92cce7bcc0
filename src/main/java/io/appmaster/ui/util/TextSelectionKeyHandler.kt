package io.appmaster.ui.util

import androidx.compose.ui.input.key.KeyEvent

class TextSelectionKeyHandler(
  private val state: TextFieldState,
  private val selectionManager: TextFieldSelectionManager
) : (KeyEvent) -> Boolean {
  override fun invoke(keyEvent: KeyEvent): Boolean {
    if (state.handleState == HandleState.Selection && cancelsTextSelection(keyEvent)) {
      // Consumes the key event only while handles show a selection; any other key passes on
      // unhandled.
      selectionManager.deselect()
      return true
    }
    return false
  }
}
