/*
 * Builds the Android view for the web widget: a TouchyWebView sized by the given width and height.
 * The factory clears the view's cache and history, fixes its settings and attaches chrome and
 * RenderWebViewClient clients. It then loads the widget's URL, exposes a JSBridge and stores the
 * view on widget.view.
 */
package io.appmaster.ui.component.widget

import android.content.Context
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import io.appmaster.sdk.entity.widget.BffWebView
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.util.TouchyWebView

/**
 * The AndroidView factory body for the WebView widget: a configured
 * [TouchyWebView] that loads the widget's URL.
 */
internal class WebViewFactory(
    private val width: Int,
    private val height: Int,
    private val webView: BffWebView,
    private val widget: BffWidget,
    private val renderData: WidgetRenderData,
) : (Context) -> TouchyWebView {
    override fun invoke(context: Context): TouchyWebView {
        val webview = TouchyWebView(context)
        webview.layoutParams = ViewGroup.LayoutParams(width, height)
        webview.clearCache(true)
        webview.clearHistory()
        webview.settings.useWideViewPort = true
        webview.settings.javaScriptCanOpenWindowsAutomatically = true
        webview.settings.domStorageEnabled = true
        webview.settings.loadsImagesAutomatically = true

        webview.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        // JavaScript is the only setting taken from the widget; every other setting above is
        // fixed.
        webview.settings.javaScriptEnabled = webView.javaScriptEnabled

        webview.isVerticalScrollBarEnabled = true
        webview.webChromeClient = WebChromeClient()
        webview.webViewClient = RenderWebViewClient(widget, renderData)

        // The cast throws unless widget.value.value is a non-null String, and that failure escapes
        // the factory.
        val url = (widget.value.value as String)
        webview.loadUrl(url)
        //add JavaScript - Android
        webview.addJavascriptInterface(JSBridge(renderData), "JSBridge")
        // Storing the view on the widget lets code holding only the widget reach this WebView.
        widget.view = webview

        return webview
    }
}
