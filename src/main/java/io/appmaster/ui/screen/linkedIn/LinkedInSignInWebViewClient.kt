/*
 * Tracks WebView navigation during LinkedIn OAuth sign-in. It makes a random state once at
 * construction and reports page start and finish through loadingCallback. Redirects to redirectUri
 * that carry a code are checked against that state, and the code is passed to registerCallback.
 * LinkedIn's login-cancel page triggers exitCallback instead.
 */
package io.appmaster.ui.screen.linkedIn

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import java.security.SecureRandom

class LinkedInSignInWebViewClient(
    private val redirectUri: String,
    private val registerCallback: (String, String) -> Unit,
    private val exitCallback: () -> Unit,
    private val loadingCallback: (Boolean) -> Unit,
) : WebViewClient() {
    /**
     * Set once per instance; the same value must appear in the authorization URL for the redirect
     * check to pass.
     */
    val state: String = newState()

    private fun newState(): String {
        val bytes = ByteArray(16)
        SecureRandom().nextBytes(bytes)
        // 16 bytes become 32 hex characters; Byte formatting with %02x gives two digits even for
        // negative bytes, for example -1 becomes "ff".
        return bytes.joinToString("") { "%02x".format(it) }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        loadingCallback(false)
        super.onPageFinished(view, url)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        loadingCallback(true)
        super.onPageStarted(view, url, favicon)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        var result = false
        // If request is null this becomes the string "null", which matches neither prefix, so
        // false is returned.
        val currentUrl = request?.url.toString()
        val codeReceiverURLInitialValue = redirectUri +
                "?code"
        val redirectionUriWithCode = redirectUri +
                "?code="
        val random = "&state=" + state
        val codeReceiverEndPoint =
            "https://www.linkedin.com/oauth/v2/authorization".replace("authorization", "")
        val cancelLinkedinLoginCallback = "login-cancel"
        val cancelLinkedInRequest = codeReceiverEndPoint + cancelLinkedinLoginCallback
        if (currentUrl.startsWith(codeReceiverURLInitialValue)) {
            //                succes
            if (request?.url?.getQueryParameter("state") == state) {
                val callbackPayloadWithCode = currentUrl
                    .replace(redirectionUriWithCode, "")
                    .replace(random, "").trim()
                registerCallback(callbackPayloadWithCode, redirectUri)
            }
            // Returning true stops the WebView from loading the redirect URI, whether or not the
            // state matched.
            result = true
        } else if (currentUrl.startsWith(cancelLinkedInRequest)) {
//                annulation de connexion de linkedIn
            exitCallback()
            // Returning false lets the cancel page keep loading while exitCallback runs.
            result = false
        }
        return result
    }
}
