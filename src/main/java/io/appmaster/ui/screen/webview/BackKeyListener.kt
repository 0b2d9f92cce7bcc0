/*
 * Steps the fragment's WebView back through its history on the back key; without history, returns
 * false so the event propagates.
 */
package io.appmaster.ui.screen.webview

import android.view.KeyEvent
import android.view.View

class BackKeyListener(private val fragment: WebViewScreenFragment) : View.OnKeyListener {
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            fragment.webView?.let { webView ->
                if (webView.canGoBack()) {
                    // Down and up are both consumed, but only the release navigates, so one press
                    // goes back one page.
                    if (event?.action == KeyEvent.ACTION_UP) webView.goBack()
                    return true
                }
            }
        }
        return false
    }
}
