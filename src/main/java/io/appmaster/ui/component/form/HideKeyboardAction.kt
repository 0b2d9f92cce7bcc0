/*
 * Keyboard action that hides the soft keyboard, or does nothing when the controller is null.
 */
package io.appmaster.ui.component.form

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.platform.SoftwareKeyboardController

fun HideKeyboardAction(keyboardController: SoftwareKeyboardController?): KeyboardActionScope.() -> Unit {
  return {
  	keyboardController?.hide()
  }
}
