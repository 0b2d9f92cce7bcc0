/*
 * Boots the core application from a bundled app version, cached settings and a remote version
 * check. openCoreApp stores the sign-in client ids, then either delegates to AppUtilsV4 or runs
 * the older path in SDK.coroutineScope: it persists the app id and API URL, loads the bundled
 * version and prefers cached settings. applyAppSettings publishes settings to BaseSDK and
 * JWTManager, opens the core screen when launch triggers exist, and calls ready(). applyAppVersion
 * asks for settings only when the config changed or a refresh is forced, and reOpenApp reapplies
 * settings only when they differ.
 */
package io.appmaster.demo.ui.utils

import io.appmaster.sdk.base.BaseSDK
import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.AppSettings
import io.appmaster.sdk.entity.BffAppVersion
import io.appmaster.sdk.utils.JWTManager
import io.appmaster.sdk.utils.ResourceManager
import io.appmaster.ui.app.AppUtilsData
import io.appmaster.ui.app.AppUtilsV4
import io.appmaster.ui.app.BffApp
import io.appmaster.ui.app.BffScreens
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.core.IBottomToolbarCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * skipSave is true only when the settings came from the cache, so they are not saved a second
 * time.
 */
internal suspend fun AppUtilsData.applyAppSettings(settings: AppSettings, skipSave: Boolean) {
    if (skipSave.not()) {
        appInteractor.saveAppSetting(settings)
    }
    BaseSDK.appSettings = settings
    trycatch {
        JWTManager.bffSps =
            JWTManager.decodeClientJwkPrivateKey(appId, settings.getClientKeyId(), settings.getClientPrivateKey())
    }
    // With no app triggers, no screen opens and executeError reports the problem; ready() still
    // runs after either branch.
    if (settings.getAppTriggers().isNotEmpty()) {
        // Navigation is switched to the Main dispatcher because the caller runs inside
        // SDK.coroutineScope.
        withContext(Dispatchers.Main) {
            closePreviousScreen()
            router.navigateTo(
                BffScreens.BffCoreApplication(
                    bottomToolbarCallback = object : IBottomToolbarCallback {
                        override fun showLoading() {
                            this@applyAppSettings.showLoading()
                        }

                        override fun hideLoading() {
                            this@applyAppSettings.hideLoading()
                        }

                        // Exits the current screen and runs openCoreApp again with the same data,
                        // so the whole boot sequence repeats.
                        override suspend fun onRestartApplication() {
                            trycatch {
                                showLoading()
                                router.exit()
                                openCoreApp(this@applyAppSettings)
                            }
                        }

                        override fun onResumeApplication() {
                            this@applyAppSettings.onResumeApplication()
                        }

                        override fun showSnackbar(msg: String) {
                            this@applyAppSettings.showSnackbar(msg)
                        }
                    },
                    googleClientId = "YOUR_GOOGLE_SIGN_IN_CLIENT_ID",
                    facebookAppId = "YOUR_FACEBOOK_APP_ID",
                    linkedInClientId = "YOUR_LINKEDIN_CLIENT_ID",
                    intentAppShortcut = BffApp.APP_SHORTCUT_INTENT
                )
            )
        }
    } else {
        executeError(null, "Invalid on_launch triggers")
    }
    ready()
}

private fun reOpenApp(data: AppUtilsData, newSettings: AppSettings, oldSettings: AppSettings) {
    SDK.coroutineScope.launch {
        // Relies on AppSettings equality; when the fetched settings equal the cached ones, the
        // open screen is left as it is.
        if (newSettings != oldSettings) {
            data.applyAppSettings(newSettings, false)
        }
    }
}

fun openCoreApp(data: AppUtilsData) {
    data.googleSignInClientId = "YOUR_GOOGLE_SIGN_IN_CLIENT_ID"
    data.facebookAppId = "YOUR_FACEBOOK_APP_ID"
    data.linkedInClientId = "YOUR_LINKEDIN_CLIENT_ID"
    if (data.isV4) {
        AppUtilsV4.openCoreApp(data)
    } else {
        BaseSDK.isV4 = false
        SDK.coroutineScope.launch {
            // Both saves run concurrently and are awaited before any version loading, while the
            // SDK globals are set in the meantime.
            val updateAppId = async {
                data.appInteractor.saveAppId(data.appId)
            }
            val updateDemoAppApiUrl = async {
                data.appInteractor.saveDemoAppApiUrl(data.demoAppApiUrl)
            }
            SDK.appId = data.appId
            SDK.demoAppApiUrl = data.demoAppApiUrl

            updateAppId.await()
            updateDemoAppApiUrl.await()

            try {
                val currentVersion = ResourceManager.loadAppVersionFromAsset()
                // With no bundled version, the config comparison in applyAppVersion cannot pass,
                // so the remote settings are always requested.
                if (currentVersion == null) {
                    data.applyAppVersion(currentVersion, false) { _, newSettings ->
                        newSettings?.let { data.applyAppSettings(it, false) }
                    }
                    return@launch
                }
                val settings = data.appInteractor.getAppSettingsCache(currentVersion.config)
                // On a cache miss, force is true, so settings are requested even if the remote
                // config matches the bundled one.
                if (settings == null) {
                    data.applyAppVersion(currentVersion, true) { _, newSettings ->
                        newSettings?.let { data.applyAppSettings(it, false) }
                    }
                    return@launch
                }
                // On a cache hit, the app opens at once from the cached settings; the remote check
                // then runs and goes through reOpenApp.
                data.appInteractor.updateAppColors(settings)
                data.applyAppSettings(settings, true)
                data.applyAppVersion(currentVersion, false) { _, newSettings ->
                    newSettings?.let {
                        reOpenApp(data, it, settings)
                    }
                }
            } catch (ex: Exception) {
                data.executeError(ex, null)
            }
        }
    }

}

private suspend fun AppUtilsData.applyAppVersion(
    currentVersion: BffAppVersion?,
    force: Boolean,
    onSettings: suspend (Boolean, AppSettings?) -> Unit
) {
    with(appInteractor) {
        val newVersion = loadAppVersionAndCache(this@applyAppVersion.isV4)
        // Returns early only when not forced and both configs are known and equal, for example
        // both "v1.json". If the new config is null, getAppSettings is called with a null
        // fileName.
        if (force.not() && newVersion?.config != null && currentVersion?.config != null) {
            if (currentVersion.config == newVersion.config) {
                return
            }
        }
        getAppSettings(fileName = newVersion?.config, callback = onSettings)
    }
}
