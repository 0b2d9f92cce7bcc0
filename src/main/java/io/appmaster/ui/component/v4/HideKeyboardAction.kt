/*
 * Keyboard action callback that hides the soft keyboard when an IME action fires.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.platform.SoftwareKeyboardController

internal class HideKeyboardAction(
    private val keyboardController: SoftwareKeyboardController?
): (KeyboardActionScope) -> Unit {
    override fun invoke(keyboardActionScope: KeyboardActionScope) {
        // If the controller is null, the action does nothing.
        keyboardController?.hide()
    }
}
