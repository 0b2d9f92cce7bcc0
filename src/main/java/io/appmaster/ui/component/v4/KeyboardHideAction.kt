/*
 * Wraps an optional keyboard controller as an IME action callback that hides the keyboard.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.platform.SoftwareKeyboardController

/** IME action lambda that hides the software keyboard. */
internal class KeyboardHideAction(
    private val keyboardController: SoftwareKeyboardController?
) : (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) {
        // Does nothing when no controller was supplied.
        keyboardController?.hide()
    }
}
