/*
 * Lets page JavaScript call into native code: each string the page posts is forwarded, unchanged,
 * as an on_post_message_received event.
 */
package io.appmaster.ui.component.v4

import android.webkit.JavascriptInterface
import io.appmaster.ui.component.widget.V4RenderData

class JSBridge(
    private val renderData: V4RenderData
) {

    @JavascriptInterface
    fun apmsPostMessageToNative(data: String) {
        renderData.sendEvent(
            "on_post_message_received",
            renderData.defaultItemParams(
                data = data
            )
        )
    }

}
