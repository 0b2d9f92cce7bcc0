/*
 * Defines the app-level contract: app ID and version, settings loaded via callback, directly or
 * from cache, local-file-string metadata, cache clearing, migration info, installation ID and
 * screen BFF data. Implementations expose the app, environment, demo and user preference stores
 * plus a Json instance for callers to share. Settings methods take an optional fileName, and
 * several take force or isV4 flags that default to false.
 */
package io.appmaster.sdk.model.interactor.base

import io.appmaster.sdk.entity.AppMigrationInfo
import io.appmaster.sdk.entity.AppSettings
import io.appmaster.sdk.entity.BffAppVersion
import io.appmaster.sdk.entity.BffResult
import io.appmaster.sdk.entity.screen.BffScreenWrapper
import io.appmaster.sdk.entity.widget.LocalFileString
import io.appmaster.sdk.model.data.storage.AppPrefs
import io.appmaster.sdk.model.data.storage.DemoPrefs
import io.appmaster.sdk.model.data.storage.EnvironmentPrefs
import io.appmaster.sdk.model.data.storage.UserPrefs
import kotlinx.serialization.json.Json

abstract class IAppInteractor {
    abstract val app: AppPrefs
    abstract val environment: EnvironmentPrefs
    abstract val demoPrefs: DemoPrefs
    abstract val user: UserPrefs
    abstract val json: Json
    // Methods
    abstract suspend fun saveAppId(appId: String)
    abstract suspend fun loadAppVersion(isV4: Boolean = false): BffAppVersion?
    abstract suspend fun saveAppSetting(appSettings: AppSettings)
    /**
     * Results arrive through a suspending callback as an isError flag plus nullable AppSettings
     * rather than as a return value; getAppSettings has the same shape.
     */
    abstract suspend fun getV4Settings(force: Boolean = false, fileName: String? = null, callback: suspend (isError: Boolean, result: AppSettings?) -> Unit)
    abstract suspend fun getAppSettings(force: Boolean = false, fileName: String? = null, callback: suspend (isError: Boolean, result: AppSettings?) -> Unit)
    /**
     * Returns the settings directly instead of through a callback; getAppSettingsCache takes the
     * same optional fileName, matching cacheAppSettings below.
     */
    abstract suspend fun getAppSettingsSync(fileName: String? = null): AppSettings?
    abstract suspend fun getAppSettingsCache(fileName: String? = null): AppSettings?
    abstract val isPushNotification: Boolean
    abstract val isShowToolbar: Boolean
    abstract val isShowLogcat: Boolean
    abstract val isUseCache: Boolean
    abstract val installationID: String
    abstract val appBuildDateTime: String
    abstract val appVersion: String
    /**
     * Has the same isV4 flag and return type as loadAppVersion.
     */
    abstract suspend fun loadAppVersionAndCache(isV4: Boolean = false): BffAppVersion?
    abstract fun addLfsMetadata(metadata: LocalFileString)
    abstract fun getLfsMetadata(id: String): LocalFileString?
    abstract fun removeLfsMetadata(id: String): Boolean
    abstract fun clearLfsMetadata(): Boolean
    abstract val allLfsMetadata : List<LocalFileString>
    abstract suspend fun clearCache(): Boolean
    abstract suspend fun clearFilesCache()
    abstract suspend fun clearScreensCache()
    /**
     * clearCache and clearAllCache return a Boolean, while clearFilesCache and clearScreensCache
     * return nothing.
     */
    abstract suspend fun clearAllCache(): Boolean
    abstract suspend fun cacheAppSettings(appSettings: AppSettings, fileName: String? = null)
    abstract suspend fun saveAppMigrationInfo(appMigrationInfo: AppMigrationInfo)
    abstract suspend fun getAppMigrationInfo(): AppMigrationInfo?
    abstract fun initInstallationID()
    /**
     * Not suspending; the key is delivered to the callback rather than returned.
     */
    abstract fun getSuperBffAppKey(callback: (String)->Unit)
    abstract suspend fun updateAppColors(appSettings: AppSettings)
    abstract suspend fun saveDemoAppApiUrl(demoAppApiUrl: String)
    /**
     * Loads the screen model for screenKey from the app backend, with queryParams added to the
     * request; failures come back as BffResult.Error, never thrown.
     */
    abstract suspend fun getBff(
        screenKey: String,
        swipeRefresh: Boolean = false,
        queryParams: Map<String, String> = mapOf(),
        forceRefresh: Boolean = false,
    ): BffResult<BffScreenWrapper>
    /**
     * Like getBff, but a cached copy is returned without a request unless refresh, swipeRefresh
     * or forceRefresh is set, and a failed request falls back to the cached copy.
     */
    abstract suspend fun getBffWithCacheOrDefaultStyle(
        screenKey: String,
        refresh: Boolean = false,
        swipeRefresh: Boolean = false,
        queryParams: Map<String, String> = mapOf(),
        forceRefresh: Boolean = false,
    ): BffResult<BffScreenWrapper>
    /**
     * Takes the same screenKey, queryParams and swipeRefresh parameters as the two BFF getters
     * above.
     */
    abstract suspend fun saveBff(
        screenKey: String,
        data: BffScreenWrapper,
        queryParams: Map<String, String> = mapOf(),
        swipeRefresh: Boolean = false,
    )
}
