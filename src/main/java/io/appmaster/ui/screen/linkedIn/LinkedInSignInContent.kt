/*
 * Connects a LinkedInAuthSignInFragment to LinkedInSignInComposable. The class keeps client id,
 * redirect URI and scopes in Ref.ObjectRef holders and reads their current elements each time it
 * is invoked. It also binds the fragment's viewModel state and methods as callbacks. The top-level
 * function wraps plain strings in fresh holders and invokes the content at once.
 */
package io.appmaster.ui.screen.linkedIn

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import kotlin.jvm.internal.Ref

class LinkedInSignInContent(
    private val clientIdRef: Ref.ObjectRef<String>,
    private val redirectUriRef: Ref.ObjectRef<String>,
    private val scopeRef: Ref.ObjectRef<String>,
    private val fragment: LinkedInAuthSignInFragment
) {

    @Composable
    operator fun invoke() {
        // remember keeps the first MutableState instance across recompositions; this works because
        // the getter always returns the same backing object.
        val isLoadingState = remember {
            fragment.viewModel.isLoading
        }
        // The method references are bound to this fragment instance, so WebView events reach it
        // directly.
        LinkedInSignInComposable(
            clientId = clientIdRef.element,
            linkedinRedirectionUri = redirectUriRef.element,
            isLoadingState = isLoadingState,
            scope = scopeRef.element,
            screenState = fragment.viewModel.screenStateLiveData,
            registerLinkedIn = fragment::registerLinkedIn,
            setLoadingPage = fragment::setLoadingPage,
            exit = fragment::exit,
        )
    }

}

/**
 * The sign-in content for the given values, through the Ref-holding content above.
 */
@Composable
fun LinkedInSignInContent(fragment: LinkedInAuthSignInFragment, clientId: String, redirectUri: String, scopes: String) {
    // A new instance and new holders are made on every recomposition, so the holders only carry
    // the values passed to this call.
    LinkedInSignInContent(
        Ref.ObjectRef<String>().apply { element = clientId },
        Ref.ObjectRef<String>().apply { element = redirectUri },
        Ref.ObjectRef<String>().apply { element = scopes },
        fragment
    )()
}
