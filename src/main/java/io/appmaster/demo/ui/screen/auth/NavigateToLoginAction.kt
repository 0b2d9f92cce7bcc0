/*
 * Makes the login screen the new navigation root through the fragment's router, replacing the
 * current stack.
 */
package io.appmaster.demo.ui.screen.auth

import io.appmaster.demo.Screens

internal class NavigateToLoginAction(
    private val fragment: DemoLoginFailedFragment
) : () -> Unit {
    override fun invoke() {
        fragment.router.newRootScreen(Screens.AuthLoginScreen())
    }
}
