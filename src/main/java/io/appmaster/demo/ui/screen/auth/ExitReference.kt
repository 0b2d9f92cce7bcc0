/*
 * Callback object that forwards a no-argument call to the LinkedIn sign-in fragment's exit.
 */
package io.appmaster.demo.ui.screen.auth

class ExitReference(private val fragment: LinkedInAuthSignInFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.exit()
    }
}
