/*
 * Applies received app settings in a coroutine launched on the SDK scope, so the call returns
 * without waiting; null settings are ignored.
 */
package io.appmaster.demo.ui.utils

import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.AppSettings
import io.appmaster.ui.app.AppUtilsData
import kotlinx.coroutines.launch

class SettingsUpdateHandler(private val appUtilsData: AppUtilsData) {

    suspend operator fun invoke(s: Boolean, settings: AppSettings?) {
        if(settings != null) {
            SDK.coroutineScope.launch {
                appUtilsData.applyAppSettings(settings, false)
            }
        }
    }
}
