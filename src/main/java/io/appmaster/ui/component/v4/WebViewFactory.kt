/*
 * Builds the platform web view for a web view widget. It sizes the view, clears old cache and
 * history, and applies settings from the widget's config. Then it loads the URL held in the
 * widget's value, adds a JS bridge, and stores the view on the widget so other code, such as
 * WebViewInvalidator, can reach it.
 */
package io.appmaster.ui.component.v4

import android.content.Context
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import io.appmaster.sdk.entity.v4.widget.V4WebView
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.util.TouchyWebView

internal class WebViewFactory(
    private val width: Int,
    private val height: Int,
    private val webView: V4WebView,
    private val widget: BffWidget,
    private val renderData: V4RenderData
): (Context) -> TouchyWebView {
    override fun invoke(context: Context): TouchyWebView {
        return TouchyWebView(context).apply {
            layoutParams = ViewGroup.LayoutParams(width, height)
            clearCache(true)
            clearHistory()
            settings.useWideViewPort = true
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.domStorageEnabled = true
            settings.loadsImagesAutomatically = true
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            // JavaScript and both scroll bars follow the widget's own flags, while the other
            // settings are fixed for every instance.
            settings.javaScriptEnabled = webView.enableJavaScript
            isVerticalScrollBarEnabled = webView.forceVerticalScrolling
            isHorizontalScrollBarEnabled = webView.forceHorizontalScrolling
            webChromeClient = WebChromeClient()
            // Page events go to RenderV4WebViewClient, which gets the same widget and render data.
            webViewClient = RenderV4WebViewClient(widget, renderData)

            // The widget value must be a String, or this cast throws.
            loadUrl(widget.value.value as String)
            addJavascriptInterface(JSBridge(renderData), "JSBridge")

            // Later calls that go through the widget, such as invalidation, act on this instance.
            widget.view = this
        }
    }
}
