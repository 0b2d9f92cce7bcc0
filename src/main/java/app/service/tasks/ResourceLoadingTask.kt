/*
 * Brings the in-memory settings in BaseSDK.appSettings in line with the settings the app
 * interactor returns for appId. It deletes assets that only the old settings list and downloads
 * assets that only the new settings list. It then makes the new settings active, reinitializes
 * through CoreApplication and caches them. Each stage is pushed to the service as a
 * BffAppModeVersioned status, and the paths that report END or ERROR also remove the foreground
 * notification.
 */
package app.service.tasks

import androidx.core.app.ServiceCompat
import io.appmaster.sdk.base.BaseSDK
import io.appmaster.sdk.entity.BffAppModeStatus
import io.appmaster.sdk.entity.BffAppModeVersioned
import io.appmaster.sdk.utils.ResourceManager
import io.appmaster.ui.welvidex.utils.isOnLaunchBpEqual
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.core.background.ResourceLoaderService

class ResourceLoadingTask(
    private val service: ResourceLoaderService,
    private val appId: String,
) {

    suspend fun load() {
        val inProgress = BffAppModeVersioned(_status = BffAppModeStatus.START)
        // START goes out first, before any settings are read, and every later update is a copy of
        // this object.
        service.update(inProgress)
        // Reports END and removes the foreground notification.
        fun end() {
            service.update(inProgress.copy(_status = BffAppModeStatus.END))
            ServiceCompat.stopForeground(service, ServiceCompat.STOP_FOREGROUND_REMOVE)
        }
        try {
            val currentSettings = service.viewModel.appInteractor.getAppSettingsSync(appId)
            var bpSettings = BaseSDK.appSettings

            // If BaseSDK.appSettings is null, nothing follows the START update: no END is sent and
            // the notification stays.
            if (bpSettings != null) {
                if (currentSettings == null || currentSettings == bpSettings) {
                    end()
                } else {
                    // Nothing is reloaded unless both settings have an on-launch trigger
                    val splashIdForCurrent = bpSettings.getAppTriggers()["app_on_launch"] ?: return end()
                    // Either missing trigger sends END, removes the notification and returns.
                    val splashIdForCached = currentSettings.getAppTriggers()["app_on_launch"] ?: return end()
                    // True when the on-launch trigger ids differ or isOnLaunchBpEqual finds the
                    // bps for that id differ; this is passed on as runOnLaunch.
                    val splashBpChanged = splashIdForCurrent != splashIdForCached ||
                        !isOnLaunchBpEqual(
                            externalId = splashIdForCurrent,
                            oldBps = bpSettings.getBps(),
                            newBps = currentSettings.getBps(),
                        )

                    val currentResources = bpSettings.getAssets()
                    val cachedResources = currentSettings.getAssets()

                    // Example: old keys {a, b} and new keys {b, c} give download {c} and delete
                    // {a}, and the deletion runs before any download.
                    val resourcesToDownload = cachedResources.keys.subtract(currentResources.keys)
                    val resourcesToDelete = currentResources.keys.subtract(cachedResources.keys)
                    ResourceManager.purge(resourcesToDelete)

                    var p = 20f
                    service.update(inProgress.copy(_progress = p))
                    val total = resourcesToDownload.size
                    if (total == 0) {
                        // With nothing to download, END follows the 20% update at once.
                        service.update(inProgress.copy(_status = BffAppModeStatus.END))
                    } else {
                        resourcesToDownload.forEachIndexed { index, key ->
                            val path = cachedResources[key]
                            if (path != null) {
                                val bytes = service.viewModel.screenInteractor.loadImageSync(
                                    imageUrl = key,
                                    key = "resources-$key",
                                )
                                if (bytes != null) {
                                    ResourceManager.appModeWriteFile(path, bytes)
                                }
                            }
                            // The first 20% are reserved, the downloads fill the remaining 80%
                            p = 20f + 80 * (index + 1) / total
                            // The share is computed in Int arithmetic before it is added to 20f,
                            // so with a total of 3 the updates are 46, 73 and 100, and the last
                            // one carries END.
                            service.update(
                                inProgress.copy(
                                    _status = if (index == total - 1) BffAppModeStatus.END else inProgress.status,
                                    _progress = p,
                                ),
                            )
                        }
                    }

                    // The new settings become active before reinitialization and are cached after
                    // it; END has already been reported by this point.
                    BaseSDK.appSettings = currentSettings
                    CoreApplication.INSTANCE?.reInitWelviDex(
                        runOnLaunch = splashBpChanged,
                    )
                    service.viewModel.appInteractor.cacheAppSettings(currentSettings, appId)
                    ServiceCompat.stopForeground(service, ServiceCompat.STOP_FOREGROUND_REMOVE)
                }
            }
        } catch (e: Exception) {
            // Any exception from fetching, purging, downloading, reinitializing or caching ends
            // here as ERROR with the exception's text.
            service.update(inProgress.copy(_status = BffAppModeStatus.ERROR, _error = e.toString()))
            ServiceCompat.stopForeground(service, ServiceCompat.STOP_FOREGROUND_REMOVE)
        }
    }
}
