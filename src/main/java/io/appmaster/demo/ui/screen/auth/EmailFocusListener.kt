/*
 * Triggers email validation when the email field loses focus. A one-element list stores the
 * previous focus flag and must not be empty.
 */
package io.appmaster.demo.ui.screen.auth

import androidx.compose.ui.focus.FocusState

private class EmailFocusListener(
    private val previousFocus: MutableList<Boolean>,
    private val fragment: DemoAuthLoginFragment
) : (FocusState) -> Unit {

    override fun invoke(focusState: FocusState) {
        // Validation runs only on a focused-to-unfocused change; false followed by false does
        // nothing.
        if (previousFocus[0] && !focusState.isFocused) {
            fragment.viewModel.onEmailValidation()
        }
        previousFocus[0] = focusState.isFocused
    }
}
