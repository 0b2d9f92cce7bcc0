/*
 * Reports page load start and finish to the widget as events carrying the URL, and stores each
 * started URL as the widget's value.
 */
package io.appmaster.ui.component.widget

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient

import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.ui.component.WidgetRenderData

class RenderWebViewClient(val widget: BffWidget, val renderData: WidgetRenderData) : WebViewClient() {


    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        renderData.sendEvent("on_load_finished", renderData.defaultItemParams(url = url))
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        // A null URL leaves the stored value unchanged, but the start event is still sent.
        url?.let { widget.value.value = url }
        renderData.sendEvent("on_load_started", renderData.defaultItemParams(url = url))
    }
}
