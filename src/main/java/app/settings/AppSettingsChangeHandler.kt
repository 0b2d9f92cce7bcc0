/*
 * Saves incoming app settings and, when they differ from the previous ones, updates screen caches,
 * global settings and the client signing key, then re-initialises the app runtime.
 */
package app.settings

import io.appmaster.sdk.base.BaseSDK
import io.appmaster.sdk.entity.AppSettings
import io.appmaster.sdk.utils.ByteArrayCacheManager
import io.appmaster.sdk.utils.JWTManager
import io.appmaster.ui.app.AppUtilsData
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.welvidex.utils.isOnLaunchBpEqual
import io.appmaster.ui.core.CoreApplication

internal suspend fun AppUtilsData.AppSettingsChangeHandler(
    newSettings: AppSettings,
    oldSettings: AppSettings,
) {
    // Runs before the comparison, so identical settings are still persisted.
    this.appInteractor.saveAppSetting(newSettings)

    if (newSettings != oldSettings) {
        val firstLoginBPIdBefore =
            oldSettings.getAppTriggers()["app_on_launch"] ?: return
        val firstLoginBPIdAfter =
            newSettings.getAppTriggers()["app_on_launch"] ?: return
        val isOnLaunchBPIdChange = firstLoginBPIdBefore != firstLoginBPIdAfter
        // True only when the on-launch BP id and its BP definition are both unchanged
        val isOnLaunchBPUnchanged =
            if (isOnLaunchBPIdChange) false else isOnLaunchBpEqual(
                firstLoginBPIdBefore,
                oldSettings.getBps(),
                newSettings.getBps()
            )

        // Screen ids that existed before but are gone now; their cached byte arrays are removed.
        val needIgnoreScreenIds = oldSettings.getScreenIds().keys - newSettings.getScreenIds().keys
        // New ids count as changed too, because the old lookup returns null.
        val needUpdateScreenIds = newSettings.getScreenIds().filter { it.value != oldSettings.getScreenIds()[it.key] }
        ByteArrayCacheManager.removeScreensByteArray(needIgnoreScreenIds)
        BaseSDK.appSettings = newSettings

        trycatch {
            val privateSP = JWTManager.decodeClientJwkPrivateKey(
                appId,
                newSettings.getClientKeyId(),
                newSettings.getClientPrivateKey()
            )

            JWTManager.bffSps = privateSP
        }

        // The first argument is true when the on-launch BP id or its definition changed; changed
        // screens are passed as a map of id to hash.
        CoreApplication.INSTANCE?.reInitWelviDex(!isOnLaunchBPUnchanged, needUpdateScreenIds.mapValues { it.value.hash })
    }
}
