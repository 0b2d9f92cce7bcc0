/*
 * Keyboard action that submits the login form through the fragment's view model and ignores the
 * action scope.
 */
package io.appmaster.demo.ui.screen.auth

import androidx.compose.foundation.text.KeyboardActionScope

class SendFormOnDoneAction(
    private val fragment: DemoAuthLoginFragment,
) : (KeyboardActionScope) -> Unit {
    override fun invoke(keyboardActionScope: KeyboardActionScope) {
        fragment.viewModel.sendForm()
    }
}
