/*
 * Composable wrapper that draws the LinkedIn sign-in UI for a fragment. It passes in the view
 * model's loading and screen state. It also passes the fragment's register, loading-page and exit
 * methods, each wrapped as a callback object.
 */
package io.appmaster.demo.ui.screen.auth

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import io.appmaster.ui.screen.linkedIn.LinkedInSignInComposable

class LinkedInSignInContent(private val linkedInFragment: LinkedInAuthSignInFragment) {
    @Composable
    operator fun invoke() {
        // remember keeps the isLoading object read on first composition, so later recompositions
        // reuse that same object and do not read the view model again.
        val state = remember { linkedInFragment.viewModel.isLoading }

        LinkedInSignInComposable(
            clientId = "YOUR_LINKEDIN_CLIENT_ID",
            linkedinRedirectionUri = "https://studio.example/auth/login",
            isLoadingState = state,
            scope = "r_liteprofile,r_emailaddress",
            screenState = linkedInFragment.viewModel.screenState,
            registerLinkedIn = LinkedInRegisterReference(linkedInFragment),
            setLoadingPage = SetLoadingPageReference(linkedInFragment),
            exit = ExitReference(linkedInFragment),
        )
    }
}
