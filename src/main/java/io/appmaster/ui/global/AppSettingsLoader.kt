/*
 * Applies cached app settings: it stores them in BaseSDK, then passes the model's settings to the
 * callback; with no cache, nothing runs.
 */
package io.appmaster.ui.global

import android.util.Log
import io.appmaster.sdk.base.BaseSDK
import io.appmaster.sdk.entity.AppSettings

class AppSettingsLoader(
    private val model: BffViewModel,
    private val callback: (AppSettings) -> Unit
) {
    @Throws
    suspend fun run() {
        model.appInteractor.getAppSettingsCache()?.let {
            Log.d("LOGS12", "CA:initBffDefaultStyle appSettings=${it}")
            BaseSDK.appSettings = it
            callback(model.appSettings!!)
        }
    }
}
