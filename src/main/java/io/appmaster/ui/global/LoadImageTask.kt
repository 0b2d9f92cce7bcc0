/*
 * Starts image loads for widgets in server-driven mode and shares one download per URL. The first
 * widget asking for a URL starts the load, and later widgets join its list in
 * model.loadingImageUrls. If bytes are already cached under bytesKey, the widget is just reloaded.
 */
package io.appmaster.ui.global

import android.util.Log
import io.appmaster.sdk.base.BaseSDK
import io.appmaster.sdk.utils.ByteArrayCacheManager
import io.appmaster.ui.app.recordFirebaseException

class LoadImageTask(
    private val widgetId: String,
    private val url: String,
    private val bytesKey: String,
    private val model: BffViewModel
) {
    @Throws
    suspend fun run() {
        try {
            if (!BaseSDK.appMode.isServerDriven()) return

            val loadImageKey = "${widgetId}-${url}"
            val contains = ByteArrayCacheManager.containsKey(bytesKey)
            if (!contains) {
                // A URL already in the map means a download is running, so only this widget id is
                // queued.
                if (model.loadingImageUrls.containsKey(url).not()) {
                    model.loadingImageUrls[url] = mutableListOf(widgetId)
                    model.screenInteractor.loadImage(
                        url,
                        loadImageKey,
                        LoadImageCallback(model, bytesKey, url)
                    )
                } else {
                    model.loadingImageUrls[url]?.add(widgetId)
                }
            } else {
                model.reloadWidget(widgetId)
            }
        } catch (e: Exception) {
            Log.d("LOGS", "----> LoadImage: bytesKey=${bytesKey}, e=${e}")
            recordFirebaseException(e)
        }
    }
}
