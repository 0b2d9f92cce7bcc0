/*
 * Leaves the login-failed screen through the fragment's router.
 */
package io.appmaster.demo.ui.screen.auth

internal class ExitRouterAction(
    private val fragment: DemoLoginFailedFragment
) : () -> Unit  {
    override fun invoke() {
        fragment.router.exit()
    }
}
