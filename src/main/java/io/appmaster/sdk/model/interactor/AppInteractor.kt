/*
 * Gives the SDK access to app-level state and server data. It exposes stored preferences and keeps
 * a JSON list of local-file metadata in the app prefs. It fetches app settings, the app version
 * and screen data with a bearer token and two signed JWT headers, then stores the results in SDK
 * caches and realms. Many suspend methods open fresh prefs objects from the SDK realms, so each
 * call reads the values stored at that moment. The settings fetches enqueue a Retrofit call, and a
 * coroutine then updates the cache, the Last-Modified value and the stored build number before it
 * calls the supplied callback.
 */
package io.appmaster.sdk.model.interactor

import android.util.Log
import io.appmaster.sdk.base.BaseSDK
import io.appmaster.sdk.entity.AppMigrationInfo
import io.appmaster.sdk.entity.AppSettings
import io.appmaster.sdk.entity.BffAppVersion
import io.appmaster.sdk.entity.BffResult
import io.appmaster.sdk.entity.screen.BffScreenWrapper
import io.appmaster.sdk.entity.widget.LocalFileString
import io.appmaster.sdk.model.data.cache.Cache
import io.appmaster.sdk.model.data.server.AppMasterApi
import io.appmaster.sdk.model.data.storage.AppPrefs
import io.appmaster.sdk.model.data.storage.ColorPrefs
import io.appmaster.sdk.model.data.storage.DemoPrefs
import io.appmaster.sdk.model.data.storage.EnvironmentPrefs
import io.appmaster.sdk.model.data.storage.UserPrefs
import io.appmaster.sdk.model.interactor.base.IAppInteractor
import io.appmaster.sdk.util.HttpStatusCode
import io.appmaster.sdk.util.addBearer
import io.appmaster.sdk.util.clear
import io.appmaster.sdk.util.getAppVersionApiUrl
import io.appmaster.sdk.util.getAppVersionApiUrlV4
import io.appmaster.sdk.util.getDemoAppApiPath
import io.appmaster.sdk.util.getDemoAppApiUrl
import io.appmaster.sdk.util.getDemoAppApiUrlV4
import io.appmaster.sdk.util.getDemoAppVersionApiPath
import io.appmaster.sdk.util.toScreenPath
import io.appmaster.sdk.util.toScreenUrl
import io.appmaster.sdk.utils.ByteArrayCacheManager
import io.appmaster.sdk.utils.JWTManager
import io.appmaster.sdk.utils.ResourceManager
import java.net.URL
import java.net.URLEncoder
import java.util.UUID
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.awaitResponse

/**
 * The injected appPrefs, demoPrefs and userPrefs back the read-only properties below, while most
 * suspend methods build their own prefs objects from the SDK realms for each call.
 */
class AppInteractor(
        private val api: AppMasterApi,
        val appPrefs: AppPrefs,
        colorTools: io.appmaster.sdk.base.ColorTools,
        val environmentPrefs: EnvironmentPrefs,
        private val cacheAppSettings: Cache<String, out Any>,
        private val cacheScreenModel: Cache<String, out Any>,
        private val cacheLoadedImage: Cache<String, out Any>,
        override val demoPrefs: DemoPrefs,
        private val userPrefs: UserPrefs,
        override val json: Json
) : IAppInteractor() {

    override val appVersion: String get() {
        return appPrefs.appVersion
    }

    override val installationID: String get() {
        return appPrefs.installationID
    }

    /**
     * A UUID is created only when the stored ID is blank, so repeated calls keep the first ID for
     * the life of the stored prefs.
     */
    override fun initInstallationID() {
        if (appPrefs.installationID.isBlank()) {
            appPrefs.installationID = UUID.randomUUID().toString()
        }
    }

    override val environment get() = environmentPrefs

    override val app: AppPrefs get() {
        return appPrefs
    }

    /**
     * This flag and the next three read demo prefs on every access, so a change stored there shows
     * on the next read.
     */
    override val isShowToolbar: Boolean get() {
        return demoPrefs.isShowToolbar
    }

    override val isShowLogcat: Boolean get() {
        return demoPrefs.isShowLogcat
    }

    override val isPushNotification: Boolean get() {
        return demoPrefs.isReceivePushNotification
    }

    override val isUseCache: Boolean get() {
        return demoPrefs.isUseCache
    }

    override val user: UserPrefs get() {
        return userPrefs
    }

    override val appBuildDateTime: String get() {
        return appPrefs.appBuildDateTime
    }

    /**
     * Получение списка сохранённых данных для LFS
     */
    override val allLfsMetadata: List<LocalFileString> get() {
        // The stored JSON array is decoded again on every read. Any decode failure, such as
        // malformed or non-array text, gives an empty list instead of an exception.
        return try {
            json.decodeFromString<List<LocalFileString>>(appPrefs.lfsMetadata)
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * Получение данных для LFS
     *
     * @param id - уникальный идентификатор
     */
    override fun getLfsMetadata(id: String): LocalFileString? {
        // This is a linear search over a freshly decoded list. With duplicate ids only the first
        // stored entry is ever returned.
        return allLfsMetadata.firstOrNull { it.id == id }
    }

    /**
     * Добавление данных для LFS
     *
     * @param metadata - данные
     */
    override fun addLfsMetadata(metadata: LocalFileString) {
        // The whole stored array is read, changed and written back. If the stored text does not
        // decode, the method starts from an empty list, so the save below replaces the unreadable
        // text with a one-element array.
        val savedLfsString = try {
            json.decodeFromString<MutableList<LocalFileString>>(appPrefs.lfsMetadata)
        } catch (e: Exception) {
            mutableListOf()
        }
        // There is no check for an existing id, so adding the same id twice stores two entries.
        savedLfsString.add(metadata)
        appPrefs.lfsMetadata = json.encodeToString(savedLfsString)
    }

    /**
     * Удаление всех данных для LFS
     */
    override fun clearLfsMetadata(): Boolean {
        // An empty JSON array is written instead of removing the key, so later decodes succeed and
        // give an empty list.
        appPrefs.lfsMetadata = "[]"
        return true
    }

    /**
     * Удаление данных для LFS
     *
     * @param id - уникальный идентификатор
     */
    override fun removeLfsMetadata(id: String): Boolean {
        val savedLfsString = try {
            json.decodeFromString<MutableList<LocalFileString>>(appPrefs.lfsMetadata)
        } catch (e: Exception) {
            mutableListOf()
        }
        // Only the first match is removed, so with duplicate ids the other entries stay.
        val frequencies = savedLfsString.firstOrNull { it.id == id }
        var success = false
        if (frequencies != null) {
            savedLfsString.remove(frequencies)
            success = true
        }
        // The list is written back even when nothing matched, which also turns stored text that
        // did not decode into a valid empty array.
        appPrefs.lfsMetadata = json.encodeToString(savedLfsString)
        return success
    }

    /**
     * The callback runs inside a coroutine in the SDK scope, so it is called later rather than
     * before this method returns. The key is the app id, an underscore and the host of the stored
     * demo API URL; for example, app id abc and a URL whose host is h give abc_h. URL() throws for
     * a malformed stored URL.
     */
    override fun getSuperBffAppKey(callback: (String) -> Unit) {
        io.appmaster.sdk.base.SDK.coroutineScope.launch {
            val environment = EnvironmentPrefs(io.appmaster.sdk.base.SDK.environmentRealm())
            val appSuperBFFKey = AppPrefs(io.appmaster.sdk.base.SDK.appRealm(false)).appId + "_" + URL(environment.demoAppApiUrl).host
            callback(appSuperBFFKey)
        }
    }

    override suspend fun saveAppSetting(appSettings: AppSettings) {
        // This method and updateAppColors each build a ColorTools over the stored color prefs for
        // the call instead of using the constructor's colorTools argument.
        val colorTools = io.appmaster.sdk.base.ColorTools(ColorPrefs(io.appmaster.sdk.base.SDK.colorRealm()))
        AppPrefs(io.appmaster.sdk.base.SDK.appRealm()).saveAppSettings(appSettings, colorTools)
    }

    override suspend fun updateAppColors(appSettings: AppSettings) {
        val colorTools = io.appmaster.sdk.base.ColorTools(ColorPrefs(io.appmaster.sdk.base.SDK.colorRealm()))
        AppPrefs(io.appmaster.sdk.base.SDK.appRealm()).updateColors(appSettings.colors, colorTools)
    }

    override suspend fun saveAppId(appId: String) {
        val appPrefs = AppPrefs(io.appmaster.sdk.base.SDK.appRealm())
        // The write is skipped when the stored id already matches, so saving the same id again
        // writes nothing.
        if (appPrefs.appId != appId) {
            appPrefs.putStringAsync(AppPrefs.KEY_APP_ID, appId)
        }
    }

    override suspend fun saveDemoAppApiUrl(demoAppApiUrl: String) {
        val env = EnvironmentPrefs(io.appmaster.sdk.base.SDK.environmentRealm())
        if (env.demoAppApiUrl != demoAppApiUrl) {
            env.demoAppApiUrl = demoAppApiUrl
        }
        // Only this method closes the prefs object it opened.
        env.close()
    }

    override suspend fun clearCache(): Boolean {
        // The in-memory settings and screen model caches are evicted, and the scheduler realm and
        // environment prefs are cleared. getAppSettings launches this method when the server's
        // build number changes.
        val env = EnvironmentPrefs(io.appmaster.sdk.base.SDK.environmentRealm())

        // очистка локального кеша
        io.appmaster.sdk.base.SDK.appSettingsCache().evictAll()
        io.appmaster.sdk.base.SDK.screenModelCache().evictAll()
        io.appmaster.sdk.base.SDK.schedulerRealm().clear()
        env.clear()

        return true
    }

    override suspend fun clearScreensCache() {
        // The screen and config subfolders of the byte-array cache are removed first, then the
        // environment realm is cleared.
        ByteArrayCacheManager.clearCacheSub("screen")
        ByteArrayCacheManager.clearCacheSub("config")
        io.appmaster.sdk.base.SDK.environmentRealm().clear()
    }

    override suspend fun cacheAppSettings(appSettings: AppSettings, fileName: String?) {
        val environment = EnvironmentPrefs(io.appmaster.sdk.base.SDK.environmentRealm())
        val app = AppPrefs(io.appmaster.sdk.base.SDK.appRealm(false))
        val appSettingsCache = io.appmaster.sdk.base.SDK.appSettingsCache()

        // This is the v3 demo app URL without a file name, the same key getAppSettings writes to
        // and reads its Last-Modified value from.
        val demoAppApiUrl = environment.getDemoAppApiUrl(
                v3 = true,
                appId = app.appId
        )
        appSettingsCache.set(demoAppApiUrl, appSettings)
    }

    override suspend fun clearFilesCache() {
        ByteArrayCacheManager.clearCacheSub("appmaster_bytes")
    }

    override suspend fun clearAllCache(): Boolean {
        // Clears the whole byte-array cache, then the app, scheduler, color, environment and
        // loaded-image realms and the shared preferences. The shared-preferences step is skipped
        // when SDK.sharedPref is null, and apply() writes asynchronously.
        ByteArrayCacheManager.clearCache()
        io.appmaster.sdk.base.SDK.appRealm().clear()
        io.appmaster.sdk.base.SDK.schedulerRealm().clear()
        io.appmaster.sdk.base.SDK.colorRealm().clear()
        io.appmaster.sdk.base.SDK.environmentRealm().clear()
        io.appmaster.sdk.base.SDK.sharedPref?.edit()?.clear()?.apply()
        io.appmaster.sdk.base.SDK.loadedImageRealm().clear()

        return true
    }

    override suspend fun getAppSettingsCache(fileName: String?): AppSettings? {
        val environment = EnvironmentPrefs(io.appmaster.sdk.base.SDK.environmentRealm())
        val app = AppPrefs(io.appmaster.sdk.base.SDK.appRealm(false))

        // In v4 mode the v4 URL is used, which matches the key getV4Settings writes. Otherwise the
        // v3 key written by getAppSettings and cacheAppSettings is used.
        val demoAppApiUrl = if (BaseSDK.isV4) {
            environment.getDemoAppApiUrlV4(app.appId)
        } else {
            environment.getDemoAppApiUrl(true, app.appId)
        }

        // Logs the key and the cached value before the same lookup is repeated for the return
        // value.
        Log.d("LOGS12", "AI:getAppSettingsCache url=$demoAppApiUrl, isNull = ${(io.appmaster.sdk.base.SDK.appSettingsCache()[demoAppApiUrl]) as? AppSettings == null}, res=${io.appmaster.sdk.base.SDK.appSettingsCache()[demoAppApiUrl]}")
        // The safe cast gives null both for a missing entry and for a value of another type.
        return (io.appmaster.sdk.base.SDK.appSettingsCache()[demoAppApiUrl]) as? AppSettings
    }

    /**
     * Reports through callback(modified, settings). modified is true only when the server's
     * x-app-build number differs from the stored one. settings is null after a 304, after a
     * failure, and when the body is null.
     */
    override suspend fun getAppSettings(force: Boolean, fileName: String?, callback: suspend (Boolean, AppSettings?) -> Unit) {
        val environment = EnvironmentPrefs(io.appmaster.sdk.base.SDK.environmentRealm())
        val app = AppPrefs(io.appmaster.sdk.base.SDK.appRealm(false))
        val userPrefs = UserPrefs(io.appmaster.sdk.base.SDK.userRealm())
        val demoPrefs = DemoPrefs(io.appmaster.sdk.base.SDK.demoRealm())

        val appId = app.appId
        // The token is looked up by key, demo API URL and app id, so each server and app pair
        // keeps its own token.
        val bearerAuthToken = addBearer(
            userPrefs.get(
                UserPrefs.KEY_AUTH_TOKEN,
                environment.demoAppApiUrl,
                appId
            )
        )

        // The request URL includes fileName, but the key built below does not. As a result every
        // file name shares one settings cache entry, one Last-Modified value and one build number.
        val demoAppApiUrl = environment.getDemoAppApiUrl(
            v3 = true,
            appId = app.appId,
            fileName = fileName
        )

        val demoAppApiUrlCache = environment.getDemoAppApiUrl(
            v3 = true,
            appId = app.appId
        )

        // Outside server-driven mode, unless force is set, the settings come from the bundled
        // asset and the callback gets modified true with no network call.
        if (!BaseSDK.appMode.isServerDriven() && !force) {
            val cachedAppSettings = ResourceManager.loadAppSettingsFromAsset()
            callback(true, cachedAppSettings)
            return
        }

        var isModified = false
        // This is the Last-Modified value saved from an earlier response for the cache key; it is
        // null or blank before the first one.
        val lastModified = environment.getDataLastModified(demoAppApiUrlCache)
        // Both signatures are built from the API path for fileName and the stored demo API URL,
        // and the first one also takes the bearer token.
        val jwt = JWTManager.createDemoAuthSignJWT(
            htu = getDemoAppApiPath(fileName = fileName),
            hut = bearerAuthToken,
            hth = environment.demoAppApiUrl,
        )
        val jwtSign = JWTManager.createClientSignJWT(
            hth = environment.demoAppApiUrl,
            htu = getDemoAppApiPath(fileName = fileName),
        )

        // The saved Last-Modified value is sent only when demo prefs enable caching and a value
        // exists, which lets the server answer 304. Otherwise the request has no such value.
        val settingCall = if (demoPrefs.isUseCache && (!lastModified.isNullOrBlank())) {
            api.getAppSettings(
                url = demoAppApiUrl,
                authToken = bearerAuthToken,
                appId = appId,

                xAuthSign = jwt,
                xClientSign = jwtSign,
                dataLastModified = lastModified
            )
        } else {
            api.getAppSettings(
                url = demoAppApiUrl,
                authToken = bearerAuthToken,
                appId = appId,

                xAuthSign = jwt,
                xClientSign = jwtSign
            )
        }

        // This is shared with the callbacks below and stays null until onResponse reads a body.
        var appSettings: AppSettings? = null

        try {
            // The cache URL is the key for the settings cache, Last-Modified and build number, and
            // the request URL is used only if it is null.
            val url = demoAppApiUrlCache ?: settingCall.request().url.toString()
            // enqueue returns at once and the callbacks run later, so this method returns before
            // the callback is called. Each callback launches a coroutine because the supplied
            // callback is a suspend function.
            settingCall.enqueue(object : Callback<AppSettings> {
                override fun onFailure(call: Call<AppSettings>, t: Throwable) {
                    t.printStackTrace()
                    io.appmaster.sdk.base.SDK.coroutineScope.launch {
                        // Only onResponse changes isModified, so a failure reports false and never
                        // launches clearCache.
                        val modified = isModified
                        io.appmaster.sdk.base.SDK.coroutineScope.launch {
                            if (modified) clearCache()
                        }
                        callback(modified, appSettings)
                    }
                }

                override fun onResponse(
                    call: Call<AppSettings>,
                    httpResponse: Response<AppSettings>
                ) {
                    io.appmaster.sdk.base.SDK.coroutineScope.launch {
                        val appSettingsCache = io.appmaster.sdk.base.SDK.appSettingsCache()
                        val env = EnvironmentPrefs(io.appmaster.sdk.base.SDK.environmentRealm())

                        // Build numbers are stored under the cache URL with the x-app-build-
                        // prefix in front.
                        val projectBuildVersionDemoAppApiUrl = "x-app-build-$url"
                        // On 304, isModified has not yet been touched in this response, so the
                        // callback gets false and null settings.
                        if (httpResponse.code() == HttpStatusCode.notModified.value) {
                            val modified = isModified
                            io.appmaster.sdk.base.SDK.coroutineScope.launch {
                                if (modified) clearCache()
                            }
                            callback(modified, null)
                            return@launch
                        }

                        appSettings = httpResponse.body()

                        // A null body, as from a non-2xx response, leaves the cache untouched. A
                        // failing cache write is only logged and does not stop the callback.
                        appSettings?.let {
                            try {
                                appSettingsCache.set(url, it)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        // OkHttp header lookups ignore case, so a Last-Modified header with any
                        // casing is found.
                        val lastModifiedHeader = httpResponse.headers()["last-modified"]
                        if (lastModifiedHeader != null) {
                            env.setDataLastModified(url, lastModifiedHeader)
                        }

                        // a changed build number marks the cached data as outdated
                        val projectBuildVersionHeaderString =
                            httpResponse.headers()["x-app-build"]
                        if (projectBuildVersionHeaderString != null) {
                            val projectBuildVersionCache =
                                env.getProjectBuildVersion(projectBuildVersionDemoAppApiUrl)
                            // The first build number seen is stored without setting modified. For
                            // example, stored 41 with header 42 stores 42 and sets modified, while
                            // stored 42 with header 42 leaves it false. toInt throws on
                            // non-numeric text, which ends this coroutine before the callback.
                            if (!projectBuildVersionCache.isNullOrBlank()) {
                                val receivedBuild = projectBuildVersionHeaderString.toInt()
                                val previousBuild = projectBuildVersionCache.toInt()

                                val isModifiedNew = receivedBuild != previousBuild
                                if (isModifiedNew) {
                                    env.setProjectBuildVersion(
                                        projectBuildVersionDemoAppApiUrl,
                                        projectBuildVersionHeaderString
                                    )
                                    isModified = isModifiedNew
                                } else {
                                    isModified = isModifiedNew
                                }
                            } else {
                                env.setProjectBuildVersion(
                                    projectBuildVersionDemoAppApiUrl,
                                    projectBuildVersionHeaderString
                                )
                            }
                        }

                        val modified = isModified
                        // clearCache runs in its own coroutine, so the callback does not wait for
                        // it and the two may run in either order.
                        io.appmaster.sdk.base.SDK.coroutineScope.launch {
                            if (modified) clearCache()
                        }
                        callback(modified, appSettings)
                    }
                }
            })
        } catch (e: Exception) {
            // Only exceptions from building or enqueueing the call reach here, and they are
            // rethrown to the caller after logging. Failures during the call go to onFailure
            // instead.
            e.printStackTrace()
            throw e
        }
    }

    /**
     * Follows the same flow as getAppSettings against the v4 URL with three differences: it has no
     * bundled-asset branch, it sends the saved Last-Modified value whatever demo prefs say, and a
     * build change only sets modified without clearing any cache.
     */
    override suspend fun getV4Settings(force: Boolean, fileName: String?, callback: suspend (Boolean, AppSettings?) -> Unit) {
        val environment = EnvironmentPrefs(io.appmaster.sdk.base.SDK.environmentRealm())
        val app = AppPrefs(io.appmaster.sdk.base.SDK.appRealm(false))
        val userPrefs = UserPrefs(io.appmaster.sdk.base.SDK.userRealm())

        val appId = app.appId
        val bearerAuthToken = addBearer(
            userPrefs.get(
                UserPrefs.KEY_AUTH_TOKEN,
                environment.demoAppApiUrl,
                appId
            )
        )
        // The request URL includes fileName, while the cache key below does not, so all file names
        // share one entry, as in getAppSettings.
        val demoAppApiUrlV4 = environment.getDemoAppApiUrlV4(
            appId,
            fileName
        )

        val demoAppApiUrlCache = environment.getDemoAppApiUrlV4(
            appId
        )
        Log.d("LOGS12", "AI: getV4Settings: mAppId=$appId, url=$demoAppApiUrlV4, cacheUrl=$demoAppApiUrlCache")

        var isModified = false
        val lastModified = environment.getDataLastModified(demoAppApiUrlCache)
        val jwt = JWTManager.createDemoAuthSignJWT(
            htu = getDemoAppApiPath(fileName = fileName),
            hut = bearerAuthToken,
            hth = environment.demoAppApiUrl,
        )
        val jwtSign = JWTManager.createClientSignJWT(
            hth = environment.demoAppApiUrl,
            htu = getDemoAppApiPath(fileName = fileName),
        )

        val settingCall = api.getV4Settings(
            url = demoAppApiUrlV4,
            authToken = bearerAuthToken,
            appId = appId,

            xAuthSign = jwt,
            xClientSign = jwtSign,
            dataLastModified = lastModified,
        )

        var appSettings: AppSettings? = null

        try {
            val url = demoAppApiUrlCache ?: settingCall.request().url.toString()
            // Failure always reports isModified as false and appSettings as null, because only
            // onResponse assigns them.
            settingCall.enqueue(object : Callback<AppSettings> {
                override fun onFailure(call: Call<AppSettings>, t: Throwable) {
                    t.printStackTrace()
                    io.appmaster.sdk.base.SDK.coroutineScope.launch {
                        val modified = isModified
                        callback(modified, appSettings)
                    }
                }

                override fun onResponse(
                    call: Call<AppSettings>,
                    httpResponse: Response<AppSettings>
                ) {
                    io.appmaster.sdk.base.SDK.coroutineScope.launch {
                        val appSettingsCache = io.appmaster.sdk.base.SDK.appSettingsCache()
                        val env = EnvironmentPrefs(io.appmaster.sdk.base.SDK.environmentRealm())

                        val projectBuildVersionDemoAppApiUrl = "x-app-build-$url"
                        if (httpResponse.code() == HttpStatusCode.notModified.value) {
                            val modified = isModified
                            callback(modified, null)
                            return@launch
                        }

                        appSettings = httpResponse.body()

                        appSettings?.let {
                            try {
                                appSettingsCache.set(url, it)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        val lastModifiedHeader = httpResponse.headers()["last-modified"]
                        if (lastModifiedHeader != null) {
                            env.setDataLastModified(url, lastModifiedHeader)
                        }

                        // a changed build number marks the cached data as outdated
                        val projectBuildVersionHeaderString =
                            httpResponse.headers()["x-app-build"]
                        if (projectBuildVersionHeaderString != null) {
                            val projectBuildVersionCache =
                                env.getProjectBuildVersion(projectBuildVersionDemoAppApiUrl)
                            // Uses the same build-number comparison as getAppSettings: a new
                            // number is stored and sets modified, and an equal one leaves modified
                            // false.
                            if (!projectBuildVersionCache.isNullOrBlank()) {
                                val receivedBuild = projectBuildVersionHeaderString.toInt()
                                val previousBuild = projectBuildVersionCache.toInt()

                                val isModifiedNew = receivedBuild != previousBuild
                                if (isModifiedNew) {
                                    env.setProjectBuildVersion(
                                        projectBuildVersionDemoAppApiUrl,
                                        projectBuildVersionHeaderString
                                    )
                                    isModified = isModifiedNew
                                } else {
                                    isModified = isModifiedNew
                                }
                            } else {
                                env.setProjectBuildVersion(
                                    projectBuildVersionDemoAppApiUrl,
                                    projectBuildVersionHeaderString
                                )
                            }
                        }

                        val modified = isModified
                        callback(modified, appSettings)
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    /**
     * Waits for the response in the suspend call. It returns the body on success, which may be
     * null, and otherwise throws an Exception whose message is errorBody() turned into a string.
     * It does no caching or Last-Modified handling, and network errors propagate.
     */
    override suspend fun getAppSettingsSync(fileName: String?): AppSettings? {
        val environment = EnvironmentPrefs(io.appmaster.sdk.base.SDK.environmentRealm())
        val app = AppPrefs(io.appmaster.sdk.base.SDK.appRealm(false))
        val userPrefs = UserPrefs(io.appmaster.sdk.base.SDK.userRealm())

        val appId = app.appId
        val bearerAuthToken = addBearer(
            userPrefs.get(
                UserPrefs.KEY_AUTH_TOKEN,
                environment.demoAppApiUrl,
                appId
            )
        )

        val demoAppApiUrl = environment.getDemoAppApiUrl(
            v3 = true,
            appId = app.appId,
            fileName = fileName
        )

        val jwt = JWTManager.createDemoAuthSignJWT(
            htu = getDemoAppApiPath(),
            hut = bearerAuthToken,
            hth = environment.demoAppApiUrl,
        )
        val jwtSign = JWTManager.createClientSignJWT(
            hth = environment.demoAppApiUrl,
            htu = getDemoAppApiPath(),
        )

        val response = api.getAppSettingsSync(
            url = demoAppApiUrl,
            authToken = bearerAuthToken,
            appId = appId,

            xAuthSign = jwt,
            xClientSign = jwtSign,
        )

        return if (response.isSuccessful) response.body()
        else throw Exception("${response.errorBody()}")
    }

    override suspend fun loadAppVersion(isV4: Boolean): BffAppVersion? {
        // Outside server-driven mode it returns null without sending a request.
        if (!BaseSDK.appMode.isServerDriven()) return null

        val environment = EnvironmentPrefs(io.appmaster.sdk.base.SDK.environmentRealm())
        val app = AppPrefs(io.appmaster.sdk.base.SDK.appRealm(false))
        val userPrefs = UserPrefs(io.appmaster.sdk.base.SDK.userRealm())

        val appId = app.appId
        val bearerAuthToken = addBearer(
            userPrefs.get(
                UserPrefs.KEY_AUTH_TOKEN,
                environment.demoAppApiUrl,
                appId
            )
        )

        // isV4 only picks the endpoint URL. Both signatures use the same app version path.
        val useAppVersion = if (isV4) {
            environment.getAppVersionApiUrlV4(app.appId)
        } else {
            environment.getAppVersionApiUrl(app.appId)
        }

        val jwt = JWTManager.createDemoAuthSignJWT(
            htu = getDemoAppVersionApiPath(),
            hut = bearerAuthToken,
            hth = environment.demoAppApiUrl,
        )
        val jwtSign = JWTManager.createClientSignJWT(
            hth = environment.demoAppApiUrl,
            htu = getDemoAppVersionApiPath(),
        )

        // Only the body is returned, so a non-2xx response gives null, the same as the
        // non-server-driven case.
        return api.getAppVersion(
            url = useAppVersion,
            authToken = bearerAuthToken,
            appId = appId,

            xAuthSign = jwt,
            xClientSign = jwtSign,
        ).body()
    }

    override suspend fun saveAppMigrationInfo(appMigrationInfo: AppMigrationInfo) {
        val environment = EnvironmentPrefs(io.appmaster.sdk.base.SDK.environmentRealm())
        val app = AppPrefs(io.appmaster.sdk.base.SDK.appRealm(false))
        val appMigrationInfoCache = io.appmaster.sdk.base.SDK.appMigrationInfoCache()

        val demoAppApiUrl = environment.getDemoAppApiUrl(
            v3 = true,
            appId = app.appId
        )
        // Stored under the v3 demo app URL, the same key that getAppMigrationInfo reads.
        appMigrationInfoCache.set(demoAppApiUrl, appMigrationInfo)
    }

    override suspend fun getAppMigrationInfo(): AppMigrationInfo? {
        val environment = EnvironmentPrefs(io.appmaster.sdk.base.SDK.environmentRealm())
        val app = AppPrefs(io.appmaster.sdk.base.SDK.appRealm(false))
        val appMigrationInfoCache = io.appmaster.sdk.base.SDK.appMigrationInfoCache()

        val demoAppApiUrl = environment.getDemoAppApiUrl(
            v3 = true,
            appId = app.appId
        )
        return (appMigrationInfoCache[demoAppApiUrl]) as? AppMigrationInfo
    }

    override suspend fun loadAppVersionAndCache(isV4: Boolean): BffAppVersion? {
        val appVersionResponse = loadAppVersion(isV4)
        Log.d("LOGS12", "AI: loadAppVersionAndCache, isV4=$isV4, version=${appVersionResponse}")
        // The version is saved only when one was loaded, so a null result saves nothing.
        appVersionResponse?.let {
            ResourceManager.saveAppVersion(it)
        }
        return appVersionResponse
    }

    /**
     * Fetches one screen without reading or writing any cache. Every failure, whether a thrown
     * exception, a non-2xx code or an empty body, comes back as BffResult.Error instead of
     * propagating.
     */
    override suspend fun getBff(
        screenKey: String,
        swipeRefresh: Boolean,
        queryParams: Map<String, String>,
        forceRefresh: Boolean
    ): BffResult<BffScreenWrapper> {
        return try {
            val environment = EnvironmentPrefs(io.appmaster.sdk.base.SDK.environmentRealm())
            val appId = AppPrefs(io.appmaster.sdk.base.SDK.appRealm(false)).appId
            val bearerAuthToken = addBearer(
                UserPrefs(io.appmaster.sdk.base.SDK.userRealm()).get(
                    UserPrefs.KEY_AUTH_TOKEN,
                    environment.demoAppApiUrl,
                    appId
                )
            )
            // The same screen file as ScreenInteractor.getScreenModel asks for, with the hash
            // from the app settings when there is one.
            val hash = BaseSDK.appSettings?.getScreenIds()?.get(screenKey)?.hash
            // For example, screen key home with hash h1 gives home.h1. In v4 mode the path is then
            // /__mob/v4/<appId>/screens/home.h1.json followed by any query string.
            val fileName = if (hash != null) "$screenKey.$hash" else screenKey
            // The query string is part of the signed path, so both signatures cover the query
            // params.
            val path = (if (BaseSDK.isV4) "/__mob/v4/$appId/screens/$fileName.json"
                else screenKey.toScreenPath(hash, appId)) + queryParams.toQueryString()
            val jwt = JWTManager.createDemoAuthSignJWT(
                htu = path,
                hut = bearerAuthToken,
                hth = environment.demoAppApiUrl,
            )
            val jwtSign = JWTManager.createClientSignJWT(
                hth = environment.demoAppApiUrl,
                htu = path,
            )
            // An empty Last-Modified asks for the full body, never a 304.
            val response = api.getScreenModel(
                environment.demoAppApiUrl + path,
                bearerAuthToken,
                appId,
                appId,
                "",
                jwt,
                jwtSign
            ).awaitResponse()
            val body = response.body()
            // A 2xx response with a null body also counts as an error, and HttpException keeps the
            // response code.
            if (response.isSuccessful && body != null) BffResult.Success(body)
            else BffResult.Error(HttpException(response))
        } catch (e: Exception) {
            BffResult.Error(e)
        }
    }

    override suspend fun getBffWithCacheOrDefaultStyle(
        screenKey: String,
        refresh: Boolean,
        swipeRefresh: Boolean,
        queryParams: Map<String, String>,
        forceRefresh: Boolean
    ): BffResult<BffScreenWrapper> {
        // The screen cache reads by the screen key and makes the screen URL itself.
        val cacheKey = screenKey + queryParams.toQueryString()
        // The cache is used first only when no refresh flag is set. Any refresh flag forces a
        // network fetch.
        if (!refresh && !swipeRefresh && !forceRefresh) {
            io.appmaster.sdk.base.SDK.screenModelCache()[cacheKey]?.let { return BffResult.Success(it) }
        }
        val response = getBff(screenKey, swipeRefresh, queryParams, forceRefresh)
        if (response is BffResult.Success) return response
        // After a failed fetch a cached copy is returned as Success, and the original error is
        // returned only when nothing is cached.
        return io.appmaster.sdk.base.SDK.screenModelCache()[cacheKey]?.let { BffResult.Success(it) } ?: response
    }

    override suspend fun saveBff(
        screenKey: String,
        data: BffScreenWrapper,
        queryParams: Map<String, String>,
        swipeRefresh: Boolean
    ) {
        // Writes under the screen URL built from the key plus the query string, so each set of
        // params keeps its own entry.
        io.appmaster.sdk.base.SDK.screenModelCache().set(screenKey.toBffCacheKey(queryParams), data)
    }

    /**
     * The key ScreenInteractor.setScreenCache uses, with the query string added to the screen key
     * so each set of query params keeps its own copy.
     */
    private fun String.toBffCacheKey(queryParams: Map<String, String>) = (this + queryParams.toQueryString()).toScreenUrl()

    /**
     * For example, {a: "x y", b: "1"} gives ?a=x+y&b=1, since URLEncoder turns spaces into plus
     * signs. An empty map gives an empty string, so keys and paths stay unchanged. Pairs follow
     * the map's iteration order, so the same params in another order give a different key.
     */
    private fun Map<String, String>.toQueryString() =
        if (isEmpty()) "" else entries.joinToString("&", prefix = "?") {
            URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8")
        }
}
