/*
 * Persists new app settings. Only when they differ from the previous ones and both define an
 * app_on_launch trigger, it also installs them in BaseSDK, decodes the client private key into
 * JWTManager and calls reInitWelviDex.
 */
package app.navigation

import io.appmaster.sdk.base.BaseSDK
import io.appmaster.sdk.entity.AppSettings
import io.appmaster.sdk.utils.JWTManager
import io.appmaster.ui.app.AppUtilsData
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.welvidex.utils.isOnLaunchBpEqual
import io.appmaster.ui.core.CoreApplication

suspend fun saveAppSettingsCoroutine(appUtils: AppUtilsData, settings: AppSettings, prevSettings: AppSettings) {
    appUtils.appInteractor.saveAppSetting(settings)
    // The save above runs even when settings are unchanged or a trigger is missing.
    if (settings != prevSettings) {
        val prevOnLaunch = prevSettings.getAppTriggers()["app_on_launch"]
        if (prevOnLaunch != null) {
            val onLaunch = settings.getAppTriggers()["app_on_launch"]
            if (onLaunch != null) {
                // Differing triggers count as a changed launch without comparing bps; the negated
                // flag is passed to reInitWelviDex.
                val sameOnLaunchBp = if (prevOnLaunch != onLaunch) false
                    else isOnLaunchBpEqual(prevOnLaunch, prevSettings.getBps(), settings.getBps())
                val args = mapOf<String, String>()
                BaseSDK.appSettings = settings
                trycatch {
                    JWTManager.bffSps = JWTManager.decodeClientJwkPrivateKey(
                        appUtils.appId,
                        settings.getClientKeyId(),
                        settings.getClientPrivateKey()
                    )
                }
                CoreApplication.INSTANCE?.reInitWelviDex(!sameOnLaunchBp, args)
            }
        }
    }
}
