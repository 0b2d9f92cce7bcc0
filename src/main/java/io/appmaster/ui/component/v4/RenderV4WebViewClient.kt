/*
 * Reports WebView page-load start and finish as on_load_started and on_load_finished events, and
 * copies each non-null started URL into the widget's value.
 */
package io.appmaster.ui.component.v4

import android.graphics.Bitmap
import android.util.Log
import android.webkit.WebView
import android.webkit.WebViewClient
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.ui.component.widget.V4RenderData

class RenderV4WebViewClient(
    private val widget: BffWidget,
    private val renderData: V4RenderData
) : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        Log.d("LOGS", "V4RenderWV: onPageFinished=$url")
        // Sent even when url is null, so listeners see every finish callback.
        renderData.sendEvent(
            "on_load_finished",
            renderData.defaultItemParams(
                url = url
            )
        )
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        Log.d("LOGS", "V4RenderWV: onPageStarted=$url")
        // A null URL leaves the stored value unchanged; the event below is still sent.
        if (url != null) {
            widget.value.value = url
        }
        renderData.sendEvent(
            "on_load_started",
            renderData.defaultItemParams(
                url = url
            )
        )
    }
}
