/*
 * Asks the view model to validate the password when the field goes from focused to unfocused,
 * tracking prior focus in slot 1 of focusStates.
 */
package io.appmaster.demo.ui.screen.auth

import androidx.compose.ui.focus.FocusState

class PasswordFocusChangeHandler(
    private val focusStates: MutableList<Boolean>,
    private val fragment: DemoAuthLoginFragment,
) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        val passwordFocusIndex = 1
        if (focusStates[passwordFocusIndex] && !focusState.isFocused) {
            fragment.viewModel.onPasswordValidation()
        }
        focusStates[passwordFocusIndex] = focusState.isFocused
    }
}
