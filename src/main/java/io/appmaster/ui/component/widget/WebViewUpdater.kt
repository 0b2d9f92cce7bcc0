package io.appmaster.ui.component.widget

import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.ui.util.TouchyWebView

/**
 * WebView update callback: redraws the widget's view when it is a [TouchyWebView].
 */
internal class WebViewUpdater(private val widget: BffWidget) : (TouchyWebView) -> Unit {
    /**
     * Invalidates the widget's own view, not the argument, and does nothing unless that view is a
     * TouchyWebView.
     */
    override fun invoke(it: TouchyWebView) {
        (widget.view as? TouchyWebView)?.invalidate()
    }
}
