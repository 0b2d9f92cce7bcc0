/*
 * Forwards each password edit to the fragment's view model through setPassword.
 */
package io.appmaster.demo.ui.screen.auth

class PasswordChangedHandler(
    private val fragment: DemoAuthLoginFragment,
) : (String) -> Unit {
    override fun invoke(value: String) {
        fragment.viewModel.setPassword(value)
    }
}
