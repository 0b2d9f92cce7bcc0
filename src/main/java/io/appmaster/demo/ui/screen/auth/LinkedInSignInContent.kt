package io.appmaster.demo.ui.screen.auth

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import io.appmaster.ui.screen.linkedIn.LinkedInSignInComposable

class LinkedInSignInContent(private val linkedInFragment: LinkedInAuthSignInFragment) :
    Function2<Composer, Int, Unit> {
    @Composable
    override fun invoke(
        composer: Composer,
        changed: Int
    ) {
        // remember keeps the first isLoading() result, and recompositions reuse it without calling
        // isLoading() again.
        val state = remember { linkedInFragment.viewModel.isLoading()}

        // Registration, loading changes and exit all route back to the same fragment.
        LinkedInSignInComposable(
            clientId = "YOUR_LINKEDIN_CLIENT_ID",
            redirectUrl = "https://studio.example/auth/login",
            isLoading = state,
            scope = "r_liteprofile,r_emailaddress",
            screenState = linkedInFragment.viewModel.screenState,
            onRegisterUser = LinkedInRegisterReference(linkedInFragment),
            onLoadingChange = SetLoadingPageReference(linkedInFragment),
            onExit = ExitReference(linkedInFragment),
        )
    }
}
