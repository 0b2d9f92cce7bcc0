package app.navigation

import io.appmaster.sdk.base.BaseSDK
import io.appmaster.sdk.entity.AppSettings
import io.appmaster.sdk.utils.JWTManager
import io.appmaster.ui.app.AppUtilsData
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.welvidex.utils.isOnLaunchBpEqual
import io.appmaster.ui.core.CoreApplication

/**
 * The settings are always saved. The SDK, key and supervisor refresh only if the settings changed
 * and both old and new have an app_on_launch trigger.
 */
suspend fun saveAppSettingsCoroutine(appUtils: AppUtilsData, settings: AppSettings, prevSettings: AppSettings) {
    appUtils.appInteractor.saveAppSetting(settings)
    if (settings != prevSettings) {
        val prevOnLaunch = prevSettings.appTriggers["app_on_launch"]
        if (prevOnLaunch != null) {
            val onLaunch = settings.appTriggers["app_on_launch"]
            if (onLaunch != null) {
                // A changed trigger skips the bps comparison. The supervisor then gets true.
                val sameOnLaunchBp = if (prevOnLaunch != onLaunch) false
                    else isOnLaunchBpEqual(prevOnLaunch, prevSettings.bps, settings.bps)
                val args = mapOf<String, String>()
                BaseSDK.setAppSettings(settings)
                trycatch {
                    JWTManager.bffSps = JWTManager.decodeClientJwkPrivateKey(
                        appUtils.appId,
                        settings.clientKeyId,
                        settings.clientPrivateKey
                    )
                }
                // Nothing is reinitialised when CoreApplication.INSTANCE is null.
                CoreApplication.INSTANCE?.reInitWelviDex(!sameOnLaunchBp, args)
            }
        }
    }
}
