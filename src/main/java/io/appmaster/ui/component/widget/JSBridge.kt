/*
 * Exposes one JavaScript-callable method that forwards a web page's string message to the widget
 * as an on_post_message_received event.
 */
package io.appmaster.ui.component.widget

import android.webkit.JavascriptInterface

import io.appmaster.ui.component.WidgetRenderData

class JSBridge(private val renderData: WidgetRenderData) {
    @JavascriptInterface
    fun apmsPostMessageToNative(data: String) {
        renderData.sendEvent("on_post_message_received", renderData.defaultItemParams(data = data))
    }
}
