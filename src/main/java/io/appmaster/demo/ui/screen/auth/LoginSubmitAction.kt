/*
 * Zero-argument callback that asks the fragment's view model to send the login form.
 */
package io.appmaster.demo.ui.screen.auth

internal class LoginSubmitAction(
    private val loginFragment: DemoAuthLoginFragment,
) : () -> Unit {
    override fun invoke() {
        loginFragment.viewModel.sendForm()
    }
}
