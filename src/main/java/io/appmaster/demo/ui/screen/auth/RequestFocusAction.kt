/*
 * Keyboard action handler that moves focus to the given requester when the action fires.
 */
package io.appmaster.demo.ui.screen.auth

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusRequester

internal class RequestFocusAction(
    private val requester: FocusRequester
) : (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) {
        requester.requestFocus()
    }
}
