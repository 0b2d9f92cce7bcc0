/*
 * Starts the app in V4 mode. openCoreApp stores the app id and demo API URL, then looks for a
 * bundled app version and cached settings. With cached settings it opens the core screen at once
 * through applySettingsAndOpen and refreshes the config in the background, reopening through
 * reOpenApp when settings come back; otherwise SettingsChangeHandler receives the refresh result.
 * applySettingsAndOpen publishes the settings, decodes the JWT key and switches screens on the
 * main thread. A restart from the toolbar callback runs openCoreApp again.
 */
package io.appmaster.ui.app

import app.navigation.saveAppSettingsCoroutine
import io.appmaster.sdk.base.BaseSDK
import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.AppSettings
import io.appmaster.sdk.entity.BffAppVersion
import io.appmaster.sdk.utils.JWTManager
import io.appmaster.sdk.utils.ResourceManager
import io.appmaster.ui.core.IBottomToolbarCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object AppUtilsV4 {

    /**
     * Launched without being awaited, so the refresh callback returns before the save finishes.
     */
    private fun reOpenApp(d: AppUtilsData, newSettings: AppSettings, oldSettings: AppSettings) {
        SDK.coroutineScope.launch { saveAppSettingsCoroutine(d, newSettings, oldSettings) }
    }

    suspend fun applySettingsAndOpen(
        d: AppUtilsData,
        s: AppSettings,
        isSaved: Boolean
    ) {
        // When isSaved is true the settings came from the cache, so they are not written again.
        if (!isSaved) {
            d.appInteractor.saveAppSetting(s)
        }
        BaseSDK.appSettings = s
        // Key decoding runs inside trycatch, apart from the navigation that follows.
        trycatch {
            JWTManager.bffSps = JWTManager.decodeClientJwkPrivateKey(
                d.appId, s.getClientKeyId(), s.getClientPrivateKey()
            )
        }
        // Closing and navigating run on the main dispatcher, because the caller runs on
        // SDK.coroutineScope.
        withContext(Dispatchers.Main) {
            d.closePreviousScreen()
            d.router.navigateTo(
                BffScreens.BffCoreApplication(object : IBottomToolbarCallback {
                    override fun showLoading() {
                        d.showLoading()
                    }

                    override fun hideLoading() {
                        d.hideLoading()
                    }

                    // The restart exits the current route and runs the whole startup again from
                    // openCoreApp.
                    override suspend fun onRestartApplication() {
                        trycatch {
                            d.showLoading()
                            d.router.exit()
                            openCoreApp(d)
                        }
                    }

                    override fun onResumeApplication() {
                        d.onResumeApplication()
                    }

                    override fun showSnackbar(msg: String) {
                        d.showSnackbar(msg)
                    }
                }, d.googleSignInClientId, d.facebookAppId, d.linkedInClientId, intentAppShortcut = BffApp.APP_SHORTCUT_INTENT)
            )
        }
        // Called only after the new screen has been requested.
        d.ready()
    }

    private object LoadAppAction {

        suspend fun refreshV4Config(
            d: AppUtilsData,
            cached: BffAppVersion?,
            hideLoadingOnError: Boolean,
            handlerChanged: suspend (changed: Boolean, appSettings: AppSettings?) -> Unit
        ) {
            val resp = d.appInteractor.loadAppVersionAndCache(true)
            // Settings are fetched when the caller forces it, when either version lacks a config
            // name, or when the names differ. For example, if cached and response both name the
            // same config and the flag is false, nothing is fetched and the handler is never
            // called.
            if (hideLoadingOnError || resp?.config == null || cached?.config == null || cached.config != resp.config) {
                d.appInteractor.getV4Settings(
                    fileName = resp?.config,
                    callback = handlerChanged
                )
            }
        }
    }

    fun openCoreApp(d: AppUtilsData) {
        BaseSDK.isV4 = true
        SDK.coroutineScope.launch {
            // Both saves run at the same time and are awaited before any config is loaded.
            val payAppIdTask = async { d.appInteractor.saveAppId(d.appId) }
            val demoAppApiUrlTask = async { d.appInteractor.saveDemoAppApiUrl(d.demoAppApiUrl) }
            SDK.appId = d.appId
            SDK.demoAppApiUrl = d.demoAppApiUrl
            payAppIdTask.await()
            demoAppApiUrlTask.await()

            try {
                val cached = ResourceManager.loadAppVersionFromAsset()
                if (cached == null) {
                    // No bundled version exists, so the opening is left to the handler.
                    LoadAppAction.refreshV4Config(d, cached, false, SettingsChangeHandler(d))
                } else {
                    val appSettings = d.appInteractor.getAppSettingsCache(cached.config)
                    if (appSettings == null) {
                        // The flag is true here, so settings are fetched even when the config
                        // names match.
                        LoadAppAction.refreshV4Config(d, cached, true, SettingsChangeHandler(d))
                    } else {
                        // The app opens with the cached settings first. The refresh then reopens
                        // the app whenever it returns settings, whatever the value of changed.
                        d.appInteractor.updateAppColors(appSettings)
                        //make initial appSettings = appSettings
                        applySettingsAndOpen(d, appSettings, true)
                        //refresh appVersion and appSettings
                        LoadAppAction.refreshV4Config(d, cached, false) { changed, cachedAppSettings ->
                            if (cachedAppSettings != null) {
                                reOpenApp(d, cachedAppSettings, appSettings)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // An exception from the saves, loading or opening reaches executeError.
                d.executeError(e, null)
            }
        }
    }
}
