/*
 * Fetches server-driven screen models, widget data and images over the app API, and keeps local
 * caches and per-screen timing metrics. Each request reads the auth token from user prefs, keyed
 * by the demo API URL and the app id, and prefixes it with addBearer. Screen and image calls also
 * attach signed JWT values built by JWTManager. Network results reach callers through callbacks,
 * mostly launched on SDK.coroutineScope, and screen responses update last-modified and x-app-build
 * values in environment prefs. Metrics are a JSON map from screen key to MobileMetrics stored as
 * one string in environment prefs, which each metric writer reads in full, changes and writes
 * back.
 */
package io.appmaster.sdk.model.interactor

import io.appmaster.sdk.base.BaseSDK
import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.MiniMobileMetrics
import io.appmaster.sdk.entity.MobileMetrics
import io.appmaster.sdk.entity.screen.BffScreenActionWrapper
import io.appmaster.sdk.entity.screen.BffScreenWrapper
import io.appmaster.sdk.entity.widget.BffWidgetData
import io.appmaster.sdk.model.data.cache.Cache
import io.appmaster.sdk.model.data.server.AppMasterApi
import io.appmaster.sdk.model.data.storage.AppPrefs
import io.appmaster.sdk.model.data.storage.DemoPrefs
import io.appmaster.sdk.model.data.storage.EnvironmentPrefs
import io.appmaster.sdk.model.data.storage.LoadedImagePrefs
import io.appmaster.sdk.model.data.storage.UserPrefs
import io.appmaster.sdk.model.interactor.base.IScreenInteractor
import io.appmaster.sdk.util.HttpStatusCode
import io.appmaster.sdk.util.addBearer
import io.appmaster.sdk.util.decodeToByteArray
import io.appmaster.sdk.util.getDemoAppApiUrl
import io.appmaster.sdk.util.toScreenPath
import io.appmaster.sdk.util.toScreenUrl
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.utils.JWTManager
import io.appmaster.sdk.utils.ResourceManager
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.HashMap

/**
 * The userPrefs argument is not kept as a property; methods that need the auth token build a
 * UserPrefs from SDK.userRealm() each time. Several methods likewise build fresh prefs from SDK
 * realms instead of using the injected ones.
 */
class ScreenInteractor(
    private val api: AppMasterApi,
    private val json: Json,
    private val environmentPrefs: EnvironmentPrefs,
    private val appPrefs: AppPrefs,
    private val loadedImagePrefs: LoadedImagePrefs,
    private val cacheLoadedImage: Cache<String, out Any>,
    private val demoPrefs: DemoPrefs,
    userPrefs: UserPrefs,
) : IScreenInteractor() {

    /**
     * Reads a fresh EnvironmentPrefs from the realm on each call. If reading or decoding throws,
     * the exception is printed and an empty map is returned, so callers treat unreadable metrics
     * as having no entries.
     */
    private suspend fun getMobileMetrics(): HashMap<String, MobileMetrics> {
        val environmentPrefs = EnvironmentPrefs(SDK.environmentRealm())
        var metricJson: HashMap<String, MobileMetrics> = hashMapOf()
        try {
            val metrics = environmentPrefs.mobileMetrics
            metricJson =
                json.decodeFromString<HashMap<String, MobileMetrics>>(metrics)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return metricJson
    }

    /**
     * Replaces the whole stored metrics string, so callers must pass the complete map they got
     * from getMobileMetrics, not just the entries they changed.
     */
    private suspend fun saveMobileMetrics(metrics: HashMap<String, MobileMetrics>) {
        val environmentPrefs = EnvironmentPrefs(SDK.environmentRealm())
        val metricsJson = json.encodeToString(metrics)
        environmentPrefs.mobileMetrics = metricsJson
    }

    /**
     * Bundled assets win over everything, even when caching is off. Otherwise the result is null
     * if the demo cache is disabled, or if the entry is missing or not a String. A stored value is
     * the base64 text written by saveImageToCache, and it is decoded back into bytes here.
     */
    override suspend fun getImageCache(key: String): ByteArray? {
        if (ResourceManager.fileExistsInAssets(key)) {
            return ResourceManager.loadFileFromAssets(key)
        }

        val demoPrefs = DemoPrefs(SDK.demoRealm())

        val loadedImageCache = SDK.loadedImageCache()
        if (!demoPrefs.isUseCache) {
            return null
        }
        val image = loadedImageCache.get(key) as? String
        return image?.decodeToByteArray()
    }

    override suspend fun getMobileScreenIds(): String {
        return EnvironmentPrefs(SDK.environmentRealm()).mobileScreenIds
    }

    /**
     * Returns the URL that loadImage or saveCurrImageUrl last recorded for this key.
     */
    override fun getPrevImageUrl(key: String): String {
        return loadedImagePrefs.getPrevLoadImageUrl(key)
    }

    /**
     * Always returns a wrapper. Its screenWrapper is set only when the cache holds a
     * BffScreenWrapper under this exact key; otherwise the wrapper keeps its default contents.
     */
    override suspend fun getScreenCache(screenKey: String): BffScreenActionWrapper {
        val screenWrapper = BffScreenActionWrapper()
        val screenModelCache = SDK.screenModelCache()
        val search = screenModelCache.get(screenKey)
        val cache = search as? BffScreenWrapper
        if (cache != null) {
            screenWrapper.screenWrapper = cache
        }
        return screenWrapper
    }

    /**
     * Loads one screen asynchronously, and the method returns before the response arrives. With
     * isUseCache the request is conditional, and the response updates the cache, the last-modified
     * value and the build version. The callback gets hasChanges (whether x-app-build differs from
     * the stored build) and the wrapper, whose content is null on 304, on failure or when the body
     * is missing.
     */
    override suspend fun getScreenModel(
        screenKey: String,
        isUseCache: Boolean,
        force: Boolean,
        callback: suspend (Boolean, BffScreenActionWrapper) -> Unit
    ) {
        val environmentPrefs = EnvironmentPrefs(SDK.environmentRealm())
        val appPrefs = AppPrefs(SDK.appRealm())
        // The start of the window recorded by saveUiLoadTime: from this call until the response is
        // handled, including the network time.
        val startTime = System.currentTimeMillis()
        val screenWrapper = BffScreenActionWrapper()

        // get authorization
        val userPrefs = UserPrefs(SDK.userRealm())
        val authToken = userPrefs.get(
            UserPrefs.KEY_AUTH_TOKEN,
            environmentPrefs.demoAppApiUrl,
            appPrefs.appId
        ).addBearer()

        val project = appPrefs.appId
        // The optional per-screen hash from the app settings becomes part of the file name, so a
        // changed hash asks for a different resource.
        val hash = BaseSDK.appSettings?.getScreenIds()?.get(screenKey)?.hash
        val url: String

        // Example: project "p1", key "home", hash "ab" gives "/__mob/v4/p1/screens/home.ab.json"
        // on v4 and "/__mob/v2/p1/android/screens/home.ab.json" otherwise. With no hash, the file
        // name is "home.json".
        if(BaseSDK.isV4) {
            url = "/__mob/v4/" + project + "/screens/" + (if (hash != null) screenKey + "." + hash else screenKey) + ".json"
        }
        else {
            url = "/__mob/v2/" + project + "/android/screens/" + (if (hash != null) screenKey + "." + hash else screenKey) + ".json"
        }
        val screenUrl = environmentPrefs.demoAppApiUrl + url
        val clientSignUrl = screenKey.toScreenUrl()
        // With force, an empty last-modified value is sent instead of the one stored for
        // clientSignUrl, so the request does not depend on a previous response.
        var lastModified = if (force) "" else environmentPrefs.getDataLastModified(clientSignUrl)
            ?: ""
        val authSignUrl = url
        // Both JWTs sign the relative path url, not the full screenUrl, together with the demo API
        // host.
        val tokenJwt = JWTManager.createDemoAuthSignJWT(authSignUrl, authToken, environmentPrefs.demoAppApiUrl)
        val clientSignKey = JWTManager.createClientSignJWT(hth = environmentPrefs.demoAppApiUrl, htu = url)
        // a non-zero value stores the response in the app settings cache instead of the screen cache
        val screenVersion = 0
        if (isUseCache) {
            // Shared by both callbacks. It is filled only in onResponse, so a failed call delivers
            // null content.
            var screenWrapperCache: BffScreenWrapper? = null
            val screenModel = api.getScreenModel(
                screenUrl,
                authToken,
                project,
                project,
                lastModified,
                tokenJwt,
                clientSignKey
            )
            try {
                var hasChanges = false
                // This key ties the calls together. The cache entry, the last-modified value and
                // the build version are all stored under it, so the next non-forced call finds its
                // last-modified value through clientSignUrl. When toScreenUrl gives null, the full
                // request URL is used instead.
                val requestUrl = clientSignUrl ?: screenModel.request().url.toString()
                // The try/catch only covers enqueuing. Errors inside the callbacks happen later,
                // on other threads or coroutines, and are not rethrown to the caller.
                screenModel.enqueue(object : Callback<BffScreenWrapper> {
                    override fun onResponse(call: Call<BffScreenWrapper>, response: Response<BffScreenWrapper>) {
                        // The callback is a suspend function, so it is launched on the SDK scope
                        // because the Retrofit callback is not a coroutine.
                        SDK.coroutineScope.launch {
                            val cache = if (screenVersion != 0) {
                                SDK.appSettingsCache()
                            } else {
                                SDK.screenModelCache()
                            }

                            val prefs = EnvironmentPrefs(SDK.environmentRealm())
                            // Example: a requestUrl of "X" gives the prefs key "x-app-build-X".
                            val buildKey = "x-app-build-${requestUrl}"

                            // 304 means the stored copy is still current. The wrapper is sent with
                            // null content and hasChanges false, the cache and headers are left
                            // alone, and only the load time is recorded.
                            if (response.code() == HttpStatusCode.notModified.value) {
                                SDK.coroutineScope.launch {
                                    val uiLoadTime = System.currentTimeMillis() - startTime
                                    saveUiLoadTime(screenKey, uiLoadTime)
                                }
                                screenWrapper.screenWrapper = null
                                callback(hasChanges, screenWrapper)
                                return@launch
                            }

                            // The body is null for error status codes, so the cache is not
                            // written. The headers below are still processed, and null content is
                            // delivered.
                            screenWrapperCache = response.body() as? BffScreenWrapper
                            screenWrapperCache?.let { newScreenWrapper ->

                                try {
                                    // Errors while writing the cache are printed and swallowed, so
                                    // the callback still runs.
                                    @Suppress("UNCHECKED_CAST") (cache as Cache<String, Any>).set(requestUrl, newScreenWrapper)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }

                            // This stored value is sent as lastModified on the next non-forced
                            // request for the same screen.
                            val newModified = response.headers().get("last-modified")
                            newModified?.let {
                                prefs.setDataLastModified(requestUrl, it)
                            }

                            val buildVersion = response.headers().get("x-app-build")
                            buildVersion?.let {
                                val oldBuild =
                                    prefs.getProjectBuildVersion(
                                        buildKey
                                    )
                                // The first build version seen is stored with hasChanges left
                                // false. After that, for example, stored "12" with header "13"
                                // sets hasChanges true and stores 13, while header "12" leaves it
                                // false.
                                if (oldBuild.isNullOrBlank()) {
                                    prefs.setProjectBuildVersion(
                                        buildKey,
                                        buildVersion
                                    )

                                } else {
                                    val oldBuildVersion = oldBuild.toInt()
                                    val newBuildVersion = buildVersion.toInt()
                                    // hasChanges is a captured var from the enclosing scope, and
                                    // onFailure reads its initial false value.
                                    hasChanges = newBuildVersion != oldBuildVersion
                                    if (hasChanges) {
                                        prefs.setProjectBuildVersion(
                                            buildKey,
                                            buildVersion
                                        )
                                    }
                                }
                            }

                            val statusCode = response.code()
                            SDK.coroutineScope.launch {
                                    val uiLoadTime =
                                        System.currentTimeMillis() - startTime
                                saveUiLoadTime(screenKey, uiLoadTime)

                            }
                            screenWrapper.screenWrapper = screenWrapperCache
                            callback(hasChanges, screenWrapper)
                        }
                    }

                    // Retrofit calls either onResponse or onFailure for one call, so on failure
                    // screenWrapperCache is still null and hasChanges is still false when they are
                    // delivered.
                    override fun onFailure(call: Call<BffScreenWrapper>, t: Throwable) {
                        t.printStackTrace()
                        SDK.coroutineScope.launch {
                            SDK.coroutineScope.launch {
                                val uiLoadTime = System.currentTimeMillis() - startTime
                                saveUiLoadTime(screenKey, uiLoadTime)
                            }
                            screenWrapper.screenWrapper = screenWrapperCache
                            callback(hasChanges, screenWrapper)

                        }
                    }
                })

            } catch (ex: Exception) {
                ex.printStackTrace()
                throw ex
            }
        } else {
            // Without the cache, nothing is stored. The load time is saved before the body, which
            // may be null, is handed to the callback, and hasChanges is always false.
            val screenModel = api.getScreenModel(screenUrl, authToken, project, project, lastModified,
                tokenJwt, clientSignKey
            )
            screenModel.enqueue(object : Callback<BffScreenWrapper> {
                override fun onResponse(call: Call<BffScreenWrapper>, response: Response<BffScreenWrapper>) {
                    SDK.coroutineScope.launch {
                        val uiLoadTime = System.currentTimeMillis() - startTime
                        saveUiLoadTime(screenKey, uiLoadTime)
                        val screenWrapperCache = response.body()
                        screenWrapper.screenWrapper = screenWrapperCache
                        callback(false, screenWrapper)
                    }
                }

                // Failure delivers the empty wrapper and, unlike the cached path, records no load
                // time.
                override fun onFailure(call: Call<BffScreenWrapper>, t: Throwable) {
                    t.printStackTrace()
                    SDK.coroutineScope.launch {
                        callback(false, screenWrapper)
                    }
                }
            })
        }
    }

    /**
     * Fetches widget data with either an explicit id list or paging. The callback runs exactly
     * once, with an empty BffWidgetData for other status codes and failures.
     */
    override suspend fun getWidgetData(
        widgetKey: String,
        ids: List<Int>,
        limit: Int,
        offset: Int,
        callback: (wrapper: BffWidgetData) -> Unit
    ) {
        val appPrefs = appPrefs
        var widgetData = BffWidgetData()
        val authToken = UserPrefs(SDK.userRealm()).get(
            UserPrefs.KEY_AUTH_TOKEN,
            environmentPrefs.demoAppApiUrl,
            appPrefs.appId
        ).addBearer()
        // Example: empty ids with limit 10 and offset 20 give "?_limit=10&_offset=20&". Ids [3, 5]
        // give "?ids=3&ids=5&", with no paging. The trailing "&" is kept in both cases.
        var params = "?"
        if(ids.isEmpty()) {
            params = "?_limit=$limit&_offset=$offset&"
        }
        for(id in ids) {
            params += "ids=$id&"
        }
        var widgetDataUrl = "${environmentPrefs.getDemoAppApiUrl()}widgets/${widgetKey}/data/" + params
        api.getWidgetData(widgetDataUrl, authToken, appPrefs.appId, appPrefs.appId)
            .enqueue(object: Callback<BffWidgetData> {
                override fun onResponse(call: Call<BffWidgetData>, response: Response<BffWidgetData>) {
                    when (response.code()) {
                        // A 200 with no body still invokes the callback with the empty
                        // BffWidgetData.
                        200 -> {
                            response.body()?.let {
                                widgetData = it
                            }
                            callback.invoke(widgetData)
                        }
                        // 401 and 403 put no data in the result. They attach an action aimed at
                        // core.application so the receiver can run the auth-required or forbidden
                        // handling.
                        401 -> {
                            widgetData.action = (
                                BffAction(
                                _key = "",
                                _target = "core.application",
                                _targetType = "c-app",
                                _action = BffActionType.EXECUTE_ON_AUTH_REQUIRED
                            ))
                            callback.invoke(widgetData)
                        }
                        403 -> {
                                widgetData.action = (
                                    BffAction(
                                        _key = "",
                                        _target = "core.application",
                                        _targetType = "c-app",
                                        _action = BffActionType.EXECUTE_ON_FORBIDDEN
                                    ))
                                callback.invoke(widgetData)
                        }
                        else -> callback.invoke(widgetData)
                    }
                }

                override fun onFailure(call: Call<BffWidgetData>, t: Throwable) {
                    callback.invoke(widgetData)
                }

            })
    }

    /**
     * Checks the raw key; getScreenModel and setScreenCache store entries under toScreenUrl-based
     * keys.
     */
    override suspend fun isScreenCacheExists(screenKey: String): Boolean {
        val cache = SDK.screenModelCache()
        return cache.contains(screenKey)
    }

    override fun isUseCache(): Boolean {
        return demoPrefs.isUseCache
    }

    /**
     * With caching on, the request carries the stored last-modified value. A 304 then calls back
     * with null, meaning the caller's cached bytes are still valid. A success stores the new
     * Last-Modified under "lm-" plus the URL and maps the key to the URL, and it delivers the body
     * bytes.
     */
    override suspend fun loadImage(imageUrl: String, key: String, callback: (bytes: ByteArray?) -> Unit) {
        val loadedImagePrefs = LoadedImagePrefs(SDK.loadedImageRealm())
        val demoPrefs = DemoPrefs(SDK.demoRealm())
        val environmentPrefs = EnvironmentPrefs(SDK.environmentRealm())
        val appPrefs = AppPrefs(SDK.appRealm())
        val userPrefs = UserPrefs(SDK.userRealm())
        val isUseCache = demoPrefs.isUseCache

        val authToken = userPrefs.get(
            UserPrefs.KEY_AUTH_TOKEN, environmentPrefs.demoAppApiUrl,
            appPrefs.appId
        ).addBearer()
        // Here the JWT host claim is the full image URL, not the API host.
        val tokenJwt = JWTManager.createDemoAuthSignJWT(hut = authToken, hth = imageUrl)
        val clientSignKey = JWTManager.createClientSignJWT(hth = imageUrl)
        val lastModifiedKey = loadedImagePrefs.getDataLastModified("lm-${imageUrl}")
        api.loadImage(
            imageUrl,
            if(isUseCache) lastModifiedKey else null,
            tokenJwt,
            clientSignKey
        )
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    if (response.code() == HttpStatusCode.notModified.value) {
                        callback.invoke(null)
                        return
                    }
                    if (response.isSuccessful) {
                        SDK.coroutineScope.launch {
                            if(isUseCache) {
                                response.headers().get("Last-Modified")?.let {
                                    loadedImagePrefs.setDataLastModified("lm-${imageUrl}", it)
                                }

                                loadedImagePrefs.saveLoadImageUrl(key, imageUrl)
                            }
                            // The body is read inside the coroutine, off the Retrofit callback
                            // thread.
                            val imageByteArray: ByteArray? = response.body()?.bytes()
                            callback.invoke(imageByteArray)
                        }

                    }
                }

                override fun onFailure(call: Call<ResponseBody>, error: Throwable) {
                    callback.invoke(null)
                }

            })
    }

    /**
     * Never sends a last-modified value, so it cannot get a 304. Nothing is written to prefs. It
     * returns null when there is no body.
     */
    override suspend fun loadImageSync(imageUrl: String, key: String): ByteArray? {
        val loadedImagePrefs = LoadedImagePrefs(SDK.loadedImageRealm())
        val demoPrefs = DemoPrefs(SDK.demoRealm())
        val environmentPrefs = EnvironmentPrefs(SDK.environmentRealm())
        val appPrefs = AppPrefs(SDK.appRealm())
        val userPrefs = UserPrefs(SDK.userRealm())
        val isUseCache = demoPrefs.isUseCache

        val authToken = userPrefs.get(UserPrefs.KEY_AUTH_TOKEN, environmentPrefs.demoAppApiUrl,
            appPrefs.appId
        ).addBearer()
        val tokenJwt = JWTManager.createDemoAuthSignJWT(hut = authToken, hth = imageUrl)
        val clientSignKey = JWTManager.createClientSignJWT(hth = imageUrl)
        val response = api.loadImageSync(
            imageUrl,
            dataLastModified = null,
            tokenJwt,
            clientSignKey
        )
        // Any non-2xx response throws, so callers must catch.
        if (!response.isSuccessful) {
            throw Exception(response.errorBody().toString())
        }
        var imageByteArray: ByteArray? = response.body()?.bytes()
        return imageByteArray
    }

    /**
     * Suspends on the request and calls back inline, without caching anything. Unlike
     * getScreenModel, the last-modified value is looked up by the full screenUrl, and this method
     * never writes it.
     */
    override suspend fun prefetchScreenModel(
        screenKey: String,
        appId: String,
        domain: String,
        force: Boolean,
        hash: String,
        callback: suspend (isSuccessful: Boolean, code: Int, body: JsonElement?, error: String?) -> Unit,
        ) {
        val environmentPrefs = EnvironmentPrefs(SDK.environmentRealm())
        val userPrefs = UserPrefs(SDK.userRealm())
        val appPrefs = AppPrefs(SDK.appRealm())
         val authToken = userPrefs.get(UserPrefs.KEY_AUTH_TOKEN, environmentPrefs.demoAppApiUrl,
            appPrefs.appId
        ).addBearer()

        val url = screenKey.toScreenPath(hash, appId)
        // An empty domain falls back to the stored demo API URL. Example: domain "" with path "/p"
        // requests the demo URL followed by "/p".
        val screenUrl = (domain.ifEmpty { environmentPrefs.demoAppApiUrl }) + url

        val lastModified = if (force) "" else environmentPrefs.getDataLastModified(screenUrl) ?: ""
         val tokenJwt = JWTManager.createDemoAuthSignJWT(htu = url, hut = authToken, hth = environmentPrefs.demoAppApiUrl)
        // Rebinds screenKey to the client-sign JWT that is passed to the API. The original key was
        // only needed to build the path.
        val screenKey = JWTManager.createClientSignJWT(hth = environmentPrefs.demoAppApiUrl, htu = url)
        val screenModel = api.prefetchScreenModel(screenUrl, authToken, appId, appId, lastModified, tokenJwt, screenKey)
        var error: String? = null
        // On failure the error text is the body encoded as JSON when there is one, otherwise the
        // raw error body string. On success the error is null.
        if (!screenModel.isSuccessful) {
            error = if (screenModel.body() != null) {
                Json.encodeToString(screenModel.body())
            } else {
                screenModel.errorBody()?.string()
            }
        }
        callback.invoke(screenModel.isSuccessful, screenModel.code(), screenModel.body(), error)
    }

    override fun saveCurrImageUrl(key: String, imageUrl: String) {
        loadedImagePrefs.saveLoadImageUrl(key, imageUrl)
    }

    /**
     * A new screen gets empty metrics plus these three fields. An existing entry keeps its timing
     * lists and only has its domain, appId and authToken replaced.
     */
    override suspend fun saveDomain(screenKey: String, domain: String, appId: String, authToken: String) {
        val mobileMetrics = getMobileMetrics()
        if (!mobileMetrics.containsKey(screenKey)) {
            mobileMetrics.set(
                screenKey, MobileMetrics(
                    MiniMobileMetrics(), appId, authToken, domain
                )
            )
            saveMobileMetrics(mobileMetrics)
            return
        }

        mobileMetrics.get(screenKey)?.domain = domain
        mobileMetrics.get(screenKey)?.appId = appId
        mobileMetrics.get(screenKey)?.authToken = authToken
        saveMobileMetrics(mobileMetrics)
    }

    /**
     * Stores the base64 text whether or not caching is enabled. getImageCache decodes it back into
     * bytes.
     */
    override suspend fun saveImageToCache(key: String, base64: String) {
        val loadedImageCache = SDK.loadedImageCache()
        loadedImageCache.set(key, base64)
    }

    /**
     * Records nothing unless saveUiLoadTime or saveDomain has already created an entry for this
     * screen.
     */
    override suspend fun saveRenderTime(screenKey: String, renderTime: Long, addToLast: Boolean) {
        val mobileMetrics = getMobileMetrics()
        if (!mobileMetrics.containsKey(screenKey)) {
            return
        }

        mobileMetrics.get(screenKey)?.let { metricsList ->
            val dataLoadTime = if (metricsList.metrics.dataLoadTime.isNotEmpty()) {
                metricsList.metrics.dataLoadTime.last()
            } else {
                0L
            }
            val uiLoadTime =  if (metricsList.metrics.uiLoadTime.isNotEmpty()) {
                metricsList.metrics.uiLoadTime.last()
            } else {
                0L
            }
            // Example: last data load 120, last UI load 80 and render 50 give a ready time of 170.
            val readyTime = maxOf(dataLoadTime, uiLoadTime) + renderTime
            // A new render appends one value to each of the four lists, with 0 for cache hit and
            // cache set, so their indexes stay aligned.
            if (!addToLast) {
                metricsList.metrics.renderTime.add(renderTime)
                metricsList.metrics.readyTime.add(readyTime)
                metricsList.metrics.screenCacheHit.add(0)
                metricsList.metrics.screenCacheSet.add(0)
            } else {
                val renderSize = metricsList.metrics.renderTime.size
                if (renderSize > 0) {
                    val lastRenderTime = metricsList.metrics.renderTime.last()
                    metricsList.metrics.renderTime[renderSize - 1] = lastRenderTime + renderTime
                } else {
                    metricsList.metrics.renderTime.add(renderTime)
                }
                val readySize = metricsList.metrics.readyTime.size
                if (readySize > 0) {
                    val lastReadyTime = metricsList.metrics.readyTime.last()
                    metricsList.metrics.readyTime[readySize - 1] = lastReadyTime + readyTime
                } else {
                    metricsList.metrics.readyTime.add(readyTime)
                }
            }
        }
        saveMobileMetrics(mobileMetrics)
    }

    /**
     * Appends to an existing screen's UI load list. A new screen gets an entry holding only this
     * time; the other MobileMetrics fields take their default values.
     */
    override suspend fun saveUiLoadTime(screenKey: String, uiLoadTime: Long) {
        val mobileMetrics = getMobileMetrics()
        if (mobileMetrics.containsKey(screenKey)) {
            mobileMetrics[screenKey]?.metrics?.uiLoadTime?.add(uiLoadTime)
        } else {
            mobileMetrics[screenKey] =
                MobileMetrics(MiniMobileMetrics(arrayListOf(uiLoadTime)))
        }
        saveMobileMetrics(mobileMetrics)
    }

    /**
     * Stores under the toScreenUrl key, the same key getScreenModel uses for its requestUrl. Any
     * exception is dropped without notice.
     */
    override suspend fun setScreenCache(screenKey: String, screen: BffScreenWrapper) {
        try {
            val cache = SDK.screenModelCache()
            val clientSignUrl = screenKey.toScreenUrl()
            cache.set(clientSignUrl, screen)
        } catch (e: Exception) {

        }

    }
}
