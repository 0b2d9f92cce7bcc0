/*
 * Fragment contract for handing over an authorization code and redirect URI, toggling loading, and
 * exiting.
 */
package io.appmaster.ui.screen.linkedIn

import io.appmaster.ui.global.BaseFragment

abstract class BaseLinkedInAuthSignInFragment : BaseFragment() {
    abstract fun registerLinkedIn(code: String, redirectUri: String)
    abstract fun setLoadingPage(isLoading: Boolean)
    abstract fun exit()
}
