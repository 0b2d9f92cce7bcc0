/*
 * Click handler that calls the login fragment's forgot-password page opener.
 */
package io.appmaster.demo.ui.screen.auth

class OpenForgotPasswordLambda(private val fragment: DemoAuthLoginFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.openForgotPasswordPage()
    }
}
