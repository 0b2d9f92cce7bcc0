/*
 * Redraws the web view stored on the widget and ignores the view it is passed. If nothing is
 * stored, or it has another type, nothing happens.
 */
package io.appmaster.ui.component.v4

import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.ui.util.TouchyWebView

internal class WebViewInvalidator(
    private val widget: BffWidget
): (TouchyWebView) -> Unit {
    override fun invoke(webView: TouchyWebView) {
        (widget.view as? TouchyWebView)?.invalidate()
    }
}
