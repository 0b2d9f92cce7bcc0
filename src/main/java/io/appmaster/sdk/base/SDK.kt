/*
 * Builds and holds the single SDK object, which wires Realm-backed preference stores,
 * JSON-serialized caches and a Retrofit API client into interactor objects. A caller first goes
 * through create(). It settles the endpoint, opens one Realm per named store and constructs the
 * instance. The init block then wraps those Realms in prefs and caches and builds the API client,
 * from the endpoint or from environment prefs when the endpoint is blank. The companion also keeps
 * process-wide state that other code reads directly: the shared Json configuration, a
 * single-thread coroutine scope, endpoint and app id strings, lazily opened Realm handles and an
 * observable in-memory log list.
 */
package io.appmaster.sdk.base

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import io.appmaster.sdk.entity.AppMigrationInfo
import io.appmaster.sdk.entity.AppSettings
import io.appmaster.sdk.entity.screen.BffScreenWrapper
import io.appmaster.sdk.entity.trigger.params.BffWriteLogActionParams
import io.appmaster.sdk.entity.trigger.params.BffWriteLogType
import io.appmaster.sdk.model.data.cache.Cache
import io.appmaster.sdk.model.data.cache.ObjectCache
import io.appmaster.sdk.model.data.cache.asObjectCache
import io.appmaster.sdk.model.data.server.AppMasterApi
import io.appmaster.sdk.model.data.storage.AppPrefs
import io.appmaster.sdk.model.data.storage.ColorPrefs
import io.appmaster.sdk.model.data.storage.DemoPrefs
import io.appmaster.sdk.model.data.storage.EnvironmentPrefs
import io.appmaster.sdk.model.data.storage.LoadedImagePrefs
import io.appmaster.sdk.model.data.storage.UserPrefs
import io.appmaster.sdk.model.interactor.AppInteractor
import io.appmaster.sdk.model.interactor.AppModuleInteractor
import io.appmaster.sdk.model.interactor.DemoInteractor
import io.appmaster.sdk.model.interactor.MobileMetricsWorkerInteractor
import io.appmaster.sdk.model.interactor.NotificationServiceInteractor
import io.appmaster.sdk.model.interactor.PreferenceInteractor
import io.appmaster.sdk.model.interactor.ScreenInteractor
import io.appmaster.sdk.model.interactor.ServerRequestInteractor
import io.appmaster.sdk.model.interactor.UploadFileInteractor
import io.appmaster.sdk.util.HttpClientFactory
import io.appmaster.sdk.util.ScreenMerger
import io.appmaster.sdk.util.getDemoAppApiUrl
import io.appmaster.sdk.utils.ByteArrayCacheManager
import io.realm.Realm
import io.realm.RealmConfiguration
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.serializer

/**
 * The constructor takes Realms that are already open. create() opens them by name with the store
 * constants below, and the companion's lazy accessors open stores under those same names.
 */
open class SDK(
    defaultPageSize: Int = 20,
    isDebug: Boolean,
    endpoint: String,
    httpClientFactory: HttpClientFactory,
    appRealm: Realm,
    userRealm: Realm,
    colorRealm: Realm,
    demoRealm: Realm,
    environmentRealm: Realm,
    screenModelRealm: Realm,
    loadedImageRealm: Realm,
    appSettingsRealm: Realm,
) : BaseSDK() {
    companion object {
        const val PREFS_GLOBAL_VARS = "global_vars"
        const val PREFS_USER = "user_prefs"
        const val PREFS_SCHEDULER = "scheduler_prefs"
        const val PREFS_APP = "app_prefs"
        const val PREFS_DEMO = "demo_prefs"
        const val PREFS_ENVIRONMENT = "environment_prefs"
        const val PREFS_COLOR = "color_prefs"
        const val PREFS_SCREEN_MODEL = "prefs_screen_model"
        const val PREFS_LOADED_IMAGE = "prefs_loaded_image"
        const val PREFS_APP_SETTINGS = "prefs_app_settings"

        /**
         * create() sets this once and returns it on every later call, so the first call's
         * arguments decide how the instance is built.
         */
        private var instance: SDK? = null
        /**
         * onCreatePrefs fills this from the global-vars preferences file, and onDestroyPrefs
         * clears it.
         */
        var sharedPref: SharedPreferences? = null

        /**
         * Lazily opened Realm handles used by the companion accessors below. They are separate
         * fields from the Realms handed to the constructor, and schedulerRealmInstance has no
         * counterpart there.
         */
        private var appRealmInstance: Realm? = null
        private var userRealmInstance: Realm? = null
        private var colorRealmInstance: Realm? = null
        private var demoRealmInstance: Realm? = null
        private var schedulerRealmInstance: Realm? = null
        private var environmentRealmInstance: Realm? = null
        private var loadedImageRealmInstance: Realm? = null

        const val cacheLifetime = 300000L

        const val defaultPageSize = 20

        /**
         * Compose snapshot list, so UI that reads it is notified of each entry that logcat
         * appends. The shown code only appends to it.
         */
        val mainLogs: SnapshotStateList<BffWriteLogActionParams> = mutableStateListOf()
        val LOGCAT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS"

        @OptIn(ExperimentalSerializationApi::class)
        val json = Json {
            serializersModule = SerializersModule {
                contextual(Any::class, DynamicLookupSerializer())
            }
            ignoreUnknownKeys = true
            isLenient = true
            explicitNulls = true //Параметр определяет - учитывать ли аттрибуты со значением Null
            useAlternativeNames = true
            allowTrailingComma = true
        }

        /**
         * Backed by one thread, so coroutines dispatched through coroutineScope run one at a time,
         * in the order they are dispatched.
         */
        val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
        val coroutineScope = CoroutineScope(dispatcher)

        /**
         * Each call starts a new single-thread executor, which gives the caller its own serial
         * queue instead of the shared dispatcher.
         */
        fun newDispatcher(): ExecutorCoroutineDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

        fun createNewCoroutineScope() = CoroutineScope(newDispatcher())

        /**
         * Joins the current app id and demo API URL with an underscore. For example, appId "42"
         * and demoAppApiUrl "U" give "42_U", and both empty give "_".
         */
        fun hash() = "${appId}_$demoAppApiUrl"

        /**
         * Each call builds a new ObjectCache under the given name with the shared json. The
         * instance fields of the same types are Realm-backed instead.
         */
        fun appSettingsCache(): Cache<String, AppSettings> =
            ObjectCache("config", json, serializer<AppSettings>())

        fun screenModelCache(): Cache<String, BffScreenWrapper> =
            ObjectCache("screen", json, serializer<BffScreenWrapper>())

        fun appMigrationInfoCache(): Cache<String, AppMigrationInfo> =
            ObjectCache("migration_info", json, serializer<AppMigrationInfo>())

        /**
         * Backed by the companion's loaded-image Realm handle, which opens on first use.
         */
        fun loadedImageCache(): Cache<String, String> =
            loadedImageRealm().asObjectCache(json, serializer<String>())

        /**
         * Inline and reified, so the serializer for T is resolved at each call site. Backed by the
         * companion demo Realm handle.
         */
        inline fun <reified T> demoCache(): Cache<String, T> =
            demoRealm().asObjectCache(json, serializer<T>())

        /**
         * Only the first call after start, or after onDestroyPrefs, opens the file; contexts
         * passed to later calls are ignored.
         */
        fun onCreatePrefs(context: Context) {
            if (sharedPref == null) {
                sharedPref = context.getSharedPreferences(
                    PREFS_GLOBAL_VARS, Context.MODE_PRIVATE
                )
            }
        }

        /**
         * Resets the companion state that onCreatePrefs and init fill in, so both must run again
         * before that state is read.
         */
        fun onDestroyPrefs() {
            ByteArrayCacheManager.clearTempFiles()
            sharedPref = null
            applicationContext = null
            appSettings = null
        }

        const val ENDPOINT_PROPERTY = "appmaster.endpoint"

        fun create(
            isDebug: Boolean,
            endpoint: String,
            isApp: Boolean = false
        ): SDK {
            // The system property ENDPOINT_PROPERTY, where set, points the platform address
            // elsewhere (e.g. at a local stand-in server) without changing the callers.
            val endpoint = System.getProperty(ENDPOINT_PROPERTY)?.takeIf { it.isNotBlank() } ?: endpoint
            // A blank endpoint leaves the previous base endpoints untouched, and baseAppEndpoint
            // moves only for callers passing isApp = true. These lines run on every call, so a
            // later create() can change the base endpoints even though the instance below was
            // already built.
            if (endpoint.isNotBlank()) baseEndpoint = endpoint
            if (isApp && endpoint.isNotBlank()) baseAppEndpoint = endpoint

            // Only the first call constructs, so isDebug and endpoint from later calls never reach
            // the existing instance or its API client. Each store is opened under its own file
            // name. The screen-model store disallows UI-thread writes, while every other store
            // here allows them.
            if (instance == null) {
                instance = SDK(
                    defaultPageSize = defaultPageSize,
                    isDebug = isDebug,
                    endpoint = endpoint,
                    httpClientFactory = HttpClientFactory(),
                    appRealm = Realm.getInstance(
                        RealmConfiguration.Builder()
                            .name(PREFS_APP)
                            .allowQueriesOnUiThread(true)
                            .allowWritesOnUiThread(true)
                            .build()
                    ),
                    userRealm = Realm.getInstance(
                        RealmConfiguration.Builder()
                            .name(PREFS_USER)
                            .allowWritesOnUiThread(true)
                            .build()
                    ),
                    colorRealm = Realm.getInstance(
                        RealmConfiguration.Builder()
                            .name(PREFS_COLOR)
                            .allowQueriesOnUiThread(true)
                            .allowWritesOnUiThread(true)
                            .build()
                    ),
                    demoRealm = Realm.getInstance(
                        RealmConfiguration.Builder()
                            .name(PREFS_DEMO)
                            .allowWritesOnUiThread(true)
                            .build()
                    ),
                    environmentRealm = Realm.getInstance(
                        RealmConfiguration.Builder()
                            .name(PREFS_ENVIRONMENT)
                            .allowWritesOnUiThread(true)
                            .build()
                    ),
                    screenModelRealm = Realm.getInstance(
                        RealmConfiguration.Builder()
                            .name(PREFS_SCREEN_MODEL)
                            .allowWritesOnUiThread(false)
                            .build()
                    ),
                    loadedImageRealm = Realm.getInstance(
                        RealmConfiguration.Builder()
                            .name(PREFS_LOADED_IMAGE)
                            .allowWritesOnUiThread(true)
                            .build()
                    ),
                    appSettingsRealm = Realm.getInstance(
                        RealmConfiguration.Builder()
                            .name(PREFS_APP_SETTINGS)
                            .allowQueriesOnUiThread(true)
                            .allowWritesOnUiThread(true)
                            .build()
                    )
                )
            }

            return instance!!
        }

        /**
         * Stores the application context when there is one, otherwise the given context. Only the
         * first call after start or after onDestroyPrefs takes effect.
         */
        fun init(context: Context) {
            if (applicationContext == null) {
                applicationContext = if (context.applicationContext != null) {
                    context.applicationContext
                } else context
            }
        }

        /**
         * Opens the app Realm on the first call and returns that same instance afterwards. This
         * config sets the same UI-thread allowances as the one built in create().
         */
        fun appRealm(allowQueriesOnUiThread: Boolean = true): Realm {
            if (appRealmInstance != null) return appRealmInstance!!
            val config: RealmConfiguration = RealmConfiguration.Builder()
                .name(PREFS_APP)
                .allowQueriesOnUiThread(true)
                .allowWritesOnUiThread(true)
                .build()
            appRealmInstance = Realm.getInstance(config)
            return appRealmInstance!!
        }

        /**
         * Same lazy pattern as appRealm: opens on the first call and returns that handle
         * afterwards. The configuration matches the user store built in create().
         */
        fun userRealm(): Realm {
            if (userRealmInstance != null) return userRealmInstance!!
            val config: RealmConfiguration = RealmConfiguration.Builder()
                .name(PREFS_USER)
                .allowWritesOnUiThread(true)
                .build()
            userRealmInstance = Realm.getInstance(config)
            return userRealmInstance!!
        }

        fun demoRealm(): Realm {
            if (demoRealmInstance != null) return demoRealmInstance!!
            val config: RealmConfiguration = RealmConfiguration.Builder()
                .name(PREFS_DEMO)
                .allowWritesOnUiThread(true)
                .build()
            demoRealmInstance = Realm.getInstance(config)
            return demoRealmInstance!!
        }

        fun environmentRealm(): Realm {
            if (environmentRealmInstance != null) return environmentRealmInstance!!
            val config: RealmConfiguration = RealmConfiguration.Builder()
                .name(PREFS_ENVIRONMENT)
                .allowWritesOnUiThread(true)
                .build()
            environmentRealmInstance = Realm.getInstance(config)
            return environmentRealmInstance!!
        }

        fun colorRealm(): Realm {
            if (colorRealmInstance != null) return colorRealmInstance!!
            val config: RealmConfiguration = RealmConfiguration.Builder()
                .name(PREFS_COLOR)
                .allowQueriesOnUiThread(true)
                .allowWritesOnUiThread(true)
                .build()
            colorRealmInstance = Realm.getInstance(config)
            return colorRealmInstance!!
        }

        /**
         * Unlike the other stores, this one sets no UI-thread allowances, and create() does not
         * open it.
         */
        fun schedulerRealm(): Realm {
            if (schedulerRealmInstance != null) return schedulerRealmInstance!!
            val config: RealmConfiguration = RealmConfiguration.Builder()
                .name(PREFS_SCHEDULER)
                .build()
            schedulerRealmInstance = Realm.getInstance(config)
            return schedulerRealmInstance!!
        }

        fun loadedImageRealm(): Realm {
            if (loadedImageRealmInstance != null) return loadedImageRealmInstance!!
            val config: RealmConfiguration = RealmConfiguration.Builder()
                .name(PREFS_LOADED_IMAGE)
                .allowWritesOnUiThread(true)
                .build()
            loadedImageRealmInstance = Realm.getInstance(config)
            return loadedImageRealmInstance!!
        }

        /**
         * Formats the current time with LOGCAT_DATE_FORMAT, a 23-character pattern, and appends
         * "/? ", giving a 26-character prefix.
         */
        fun slogcatPrefix() = Date(System.currentTimeMillis()).sformatTo(LOGCAT_DATE_FORMAT) + "/? "

        fun logcat(
            tag: String,
            message: String,
            type: BffWriteLogType = BffWriteLogType.SYSTEM,
            color: String? = null,
        ) {
            // Worked example: a 26-character prefix, a 4-character tag, the 4-character separator
            // and a 5000-character message make a 5034-character line. That line is cut to its
            // first 4061 characters, so the prefix and tag survive and the tail of the message is
            // lost.
            var log = slogcatPrefix() + tag + " :: " + message
            // Log entries are capped at 4061 characters
            if (log.length > 4061) {
                log = log.substring(0, 4061)
            }

            // generateHash runs on each entry before it is appended, so every entry in mainLogs
            // has had it called.
            mainLogs.add(
                BffWriteLogActionParams(
                    _message = log,
                    _type = type,
                    _color = color
                ).also { it.generateHash() }
            )
        }

        /**
         * Any exception from the requested pattern falls back to LOGCAT_DATE_FORMAT in UTC,
         * ignoring the timeZone argument, so a bad pattern still yields a timestamp.
         */
        fun Date.sformatTo(dateFormat: String, timeZone: TimeZone = TimeZone.getDefault()): String = try {
            SimpleDateFormat(dateFormat, Locale.getDefault())
                .apply { this.timeZone = timeZone }.format(this)
        } catch (e: Exception) {
            SimpleDateFormat(LOGCAT_DATE_FORMAT, Locale.getDefault())
                .apply {
                    this.timeZone = TimeZone.getTimeZone("UTC")
                }.format(this)
        }

        /**
         * Read once, when the instance builds its API client. It must be set before the first
         * create() for that client to receive it; later reassignments do not reach the client.
         */
        var mainAppVersion = ""

        /**
         * appId and demoAppApiUrl together form the key returned by hash().
         */
        var appId = ""
        var demoAppApiUrl = ""
        /**
         * create() writes these whenever it receives a non-blank endpoint.
         */
        var baseEndpoint: String = ""
        var baseAppEndpoint: String = ""
    }

    /**
     * The constructor's Realms, kept for the life of the instance. Of these, environmentRealm and
     * loadedImageRealm are public.
     */
    private val appRealm: Realm
    private val userRealm: Realm
    private val colorRealm: Realm
    private val demoRealm: Realm

    val environmentRealm: Realm

    private val screenModelRealm: Realm

    val loadedImageRealm: Realm
    private val appSettingsRealm: Realm

    /**
     * Prefs wrappers built in init over the matching Realm. Every interactor returned by the
     * getters below receives these same objects.
     */
    private val appPrefs: AppPrefs
    private val userPrefs: UserPrefs
    private val demoPrefs: DemoPrefs
    private val environmentPrefs: EnvironmentPrefs
    private val loadedImagePrefs: LoadedImagePrefs
    val colorTools: ColorTools

    private val appMasterApi: AppMasterApi
    /**
     * Realm-backed caches built in init with the shared json. They are not the ObjectCache objects
     * that the companion factories of the same names return.
     */
    private val screenModelCache: Cache<String, BffScreenWrapper>
    private val appSettingsCache: Cache<String, AppSettings>
    private val loadedImageCache: Cache<String, String>

    /**
     * Built last in init, once appPrefs and environmentPrefs exist.
     */
    final override val screenMerger: IScreenMerger

    /**
     * Each getter returns a new interactor on every call, but all of them are given this
     * instance's API client, prefs and caches, so they work against the same stores.
     */
    fun getFormInteractor(): ServerRequestInteractor {
        return ServerRequestInteractor(
            api = appMasterApi,
            appPrefs = appPrefs,
            userPrefs = userPrefs,
            envPrefs = environmentPrefs
        )
    }

    fun getMobileMetricsWorkerInteractor(): MobileMetricsWorkerInteractor {
        return MobileMetricsWorkerInteractor(appMasterApi, json)
    }

    fun getScreenInteractor(): ScreenInteractor {
        return ScreenInteractor(
            api = appMasterApi,
            json = json,
            environmentPrefs = environmentPrefs,
            appPrefs = appPrefs,
            loadedImagePrefs = loadedImagePrefs,
            cacheLoadedImage = loadedImageCache,
            demoPrefs = demoPrefs,
            userPrefs = userPrefs
        )
    }

    fun getPreferenceInteractor(): PreferenceInteractor {
        return PreferenceInteractor(userPrefs, json)
    }

    /**
     * Receives all three instance caches plus colorTools, the widest set of dependencies any
     * getter hands out.
     */
    fun getAppInteractor(): AppInteractor {
        return AppInteractor(
            api = appMasterApi,
            appPrefs = appPrefs,
            colorTools = colorTools,
            environmentPrefs = environmentPrefs,
            cacheAppSettings = appSettingsCache,
            cacheScreenModel = screenModelCache,
            cacheLoadedImage = loadedImageCache,
            demoPrefs = demoPrefs,
            userPrefs = userPrefs,
            json = json
        )
    }

    fun getDemoInteractor(): DemoInteractor {
        return DemoInteractor(appMasterApi, demoPrefs)
    }

    fun getUploadFileInteractor(): UploadFileInteractor {
        return UploadFileInteractor(appMasterApi, environmentPrefs)
    }

    fun getNotificationServiceInteractor(): NotificationServiceInteractor {
        return NotificationServiceInteractor(appMasterApi, appPrefs, userPrefs, environmentPrefs, demoPrefs)
    }

    /**
     * These overrides return the instance's own objects rather than new ones, so their callers
     * share them with the interactors.
     */
    override fun getEnvPrefs(): EnvironmentPrefs {
        return environmentPrefs
    }

    override fun getCacheLoadedImage(): Cache<String, String> {
        return loadedImageCache
    }

    override fun getCacheAppSettings(): Cache<String, AppSettings> {
        return appSettingsCache
    }

    fun getAppModuleInteractor(): AppModuleInteractor {
        return AppModuleInteractor(
            appMasterApi
        )
    }

    /**
     * Order matters here. environmentPrefs is assigned before the API client may read the demo URL
     * from it. loadedImagePrefs is built before its realm feeds loadedImageCache. appPrefs and
     * environmentPrefs both exist before screenMerger is built.
     */
    init {
        this.appRealm = appRealm
        this.userRealm = userRealm
        this.colorRealm = colorRealm
        this.demoRealm = demoRealm
        this.environmentRealm = environmentRealm
        this.screenModelRealm = screenModelRealm
        this.loadedImageRealm = loadedImageRealm
        this.appSettingsRealm = appSettingsRealm
        appPrefs = AppPrefs(appRealm)
        userPrefs = UserPrefs(userRealm)
        demoPrefs = DemoPrefs(demoRealm)
        colorTools = ColorTools(ColorPrefs(colorRealm))
        environmentPrefs = EnvironmentPrefs(environmentRealm)
        loadedImagePrefs = LoadedImagePrefs(loadedImageRealm)

        screenModelCache = screenModelRealm.asObjectCache(json, serializer<BffScreenWrapper>())
        appSettingsCache = appSettingsRealm.asObjectCache(json, serializer<AppSettings>())
        loadedImageCache = loadedImagePrefs.realm.asObjectCache(json, serializer<String>())

        // A non-blank endpoint E gives the base URL "E/api/", and a blank one falls back to the
        // demo URL read from environment prefs. The endpoint arriving from create() already
        // includes the system-property override.
        appMasterApi = httpClientFactory.createRetrofit(
            mainApiUrl = if (endpoint.isNotBlank()) "$endpoint/api/" else environmentPrefs.getDemoAppApiUrl(),
            appVersion = mainAppVersion,
        )

        screenMerger = ScreenMerger(json, appPrefs, environmentPrefs)
    }
}
