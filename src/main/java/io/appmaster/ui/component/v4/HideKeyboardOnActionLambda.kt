/*
 * Keyboard action callback that hides the software keyboard; with a null controller the action
 * does nothing.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.platform.SoftwareKeyboardController

class HideKeyboardOnActionLambda(val keyboardController: SoftwareKeyboardController?) :
    (KeyboardActionScope) -> Unit {
    override fun invoke(actionScope: KeyboardActionScope) {
        keyboardController?.hide()
    }
}
