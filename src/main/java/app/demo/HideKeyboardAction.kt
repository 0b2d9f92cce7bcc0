/*
 * Keyboard action that hides the software keyboard, and does nothing when no controller is
 * available.
 */
package app.demo

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.platform.SoftwareKeyboardController

class HideKeyboardAction(val controller: SoftwareKeyboardController?) : Function1<KeyboardActionScope, Unit> {

    override fun invoke(scope: KeyboardActionScope) {
        controller?.hide()
    }
}
