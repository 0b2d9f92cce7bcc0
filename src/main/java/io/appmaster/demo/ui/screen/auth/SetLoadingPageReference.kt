/*
 * Callback that passes a Boolean loading flag to the LinkedIn fragment's setLoadingPage.
 */
package io.appmaster.demo.ui.screen.auth

class SetLoadingPageReference(private val fragment: LinkedInAuthSignInFragment) : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        fragment.setLoadingPage(value)
    }
}
