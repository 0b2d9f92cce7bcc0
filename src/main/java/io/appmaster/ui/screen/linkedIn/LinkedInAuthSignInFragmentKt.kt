/*
 * Shows LinkedIn's OAuth authorization page in a full-screen WebView and shows a loading overlay
 * while isLoadingState is true. The WebView is built once by the AndroidView factory, which clears
 * it, turns on JavaScript and attaches a LinkedInSignInWebViewClient. That client turns page start
 * and finish events into setLoadingPage calls, and turns the redirect or cancel into
 * registerLinkedIn or exit. The authorization URL carries the client's random state value so the
 * client can match the redirect that comes back.
 */
package io.appmaster.ui.screen.linkedIn

import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView

import io.appmaster.sdk.entity.screen.ScreenState
import io.appmaster.ui.R
import io.appmaster.ui.component.LoadingComponent

@Composable
fun LinkedInSignInComposable(
    clientId: String,
    linkedinRedirectionUri: String,
    isLoadingState: MutableState<Boolean>,
    scope: String,
    screenState: MutableState<ScreenState<String>>,
    registerLinkedIn: (String, String) -> Unit,
    setLoadingPage: (Boolean) -> Unit,
    exit: () -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        val loadingText = stringResource(id = R.string.loading)
        // Reading the MutableState here makes the Box recompose when the WebView client flips the
        // flag on page start and finish.
        if (isLoadingState.value) {
            LoadingComponent(
                modifier = Modifier.fillMaxSize(),
                text = loadingText,
                false,
            )
        }
        // The factory runs only when the view is first created, so later recompositions with new
        // clientId or scope values do not rebuild the WebView or load the URL again.
        AndroidView(factory = { context ->
            WebView(context).apply {
                // Clearing cache and history first means each sign-in starts from a fresh page
                // load rather than stale content.
                clearCache(true)
                clearHistory()
                val webSettings: WebSettings = settings
                webSettings.javaScriptEnabled = true
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true)
                webChromeClient = WebChromeClient()
                webSettings.setAllowFileAccess(false)
                // The client must exist before the URL is built, because its state is generated at
                // construction and has to match the state query parameter sent to LinkedIn.
                val signInWebViewClient = LinkedInSignInWebViewClient(
                    redirectUri = linkedinRedirectionUri,
                    registerCallback = registerLinkedIn,
                    loadingCallback = setLoadingPage,
                    exitCallback = exit,
                )
                webViewClient = signInWebViewClient
                // The values are appended without URL encoding, so callers must pass clientId, the
                // redirect URI and scope already in query-safe form.
                val url = StringBuilder()
                    .append("https://www.linkedin.com/oauth/v2/authorization?response_type=code&client_id=")
                    .append(clientId)
                    .append("&redirect_uri=")
                    .append(linkedinRedirectionUri)
                    .append("&state=")
                    .append(signInWebViewClient.state)
                    .append("&scope=")
                    .append(scope)
                    .toString()
                loadUrl(url)
            }
        })
    }
}
