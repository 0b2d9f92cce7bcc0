/*
 * Callable that runs tapToFocus on the state and requester, passing the inverse of skipKeyboard,
 * and returns true on every call.
 */
package io.appmaster.ui.util

import androidx.compose.ui.focus.FocusRequester

internal class TapToFocusLambda(val state: TextFieldState, val requester: FocusRequester, val skipKeyboard: @ParameterName(name = "skipKeyboard") Boolean) : Function0<Boolean> {
    override fun invoke(): Boolean {
        tapToFocus(this.state, requester, !skipKeyboard)
        return true
    }
}
