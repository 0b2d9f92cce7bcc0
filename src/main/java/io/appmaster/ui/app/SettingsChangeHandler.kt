/*
 * Settings callback that ignores the changed flag and does nothing for null settings. Otherwise it
 * applies the settings and opens the app on the SDK's coroutine scope.
 */
package io.appmaster.ui.app

import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.AppSettings
import kotlinx.coroutines.launch

class SettingsChangeHandler(private val utilsData: AppUtilsData) :
    suspend (Boolean, AppSettings?) -> Unit {

    override suspend operator fun invoke(changed: Boolean, appSettings: AppSettings?): Unit {
        if (appSettings == null) return
        // launch returns at once, so invoke finishes before the settings are applied.
        SDK.coroutineScope.launch {
            AppUtilsV4.applySettingsAndOpen(utilsData, appSettings, false)
        }
    }
}
