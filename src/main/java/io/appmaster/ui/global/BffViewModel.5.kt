package io.appmaster.ui.global

import androidx.compose.runtime.MutableState
import androidx.lifecycle.ViewModel
import io.appmaster.sdk.base.BaseSDK
import io.appmaster.sdk.base.IScreenMerger
import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.BffServerRequestData
import io.appmaster.sdk.entity.ErrorType
import io.appmaster.sdk.entity.bps.companents.BpsOfflineMode
import io.appmaster.sdk.entity.screen.BffBaseScreen
import io.appmaster.sdk.entity.screen.BffScreenActionWrapper
import io.appmaster.sdk.entity.screen.BffScreenWrapper
import io.appmaster.sdk.entity.screen.ScreenState
import io.appmaster.sdk.entity.screen.V4Screen
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.params.BffNavigateActionParams
import io.appmaster.sdk.model.data.storage.AppPrefs
import io.appmaster.sdk.model.interactor.base.IPreferenceInteractor
import io.appmaster.sdk.model.interactor.base.IScreenInteractor
import io.appmaster.sdk.model.interactor.base.IServerRequestInteractor
import io.appmaster.sdk.utils.V4ScreenManager
import io.appmaster.ui.core.CoreApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement
import toothpick.ktp.delegate.inject

abstract class BffViewModel : ViewModel() {

    private val screenInteractor: IScreenInteractor by inject()
    private val preferenceInteractor: IPreferenceInteractor by inject()
    private val serverRequestInteractor: IServerRequestInteractor by inject()
    private val screenData: IScreenData by inject()
    private val screenName: String by inject()
    private val ciceroneHolder: ICiceroneHolder by inject()
    private val errorHandler: IErrorHandler by inject()
    private val eventBus: IEventBusInteractor by inject()
    private val screenMerger: IScreenMerger by inject()
    private val json: Json by inject()

    lateinit var screenKey: String
    lateinit var queryParams: Map<String, String>
    lateinit var coroutineScope: CoroutineScope
    var scrollStateValue: Int = 0
    lateinit var errorMessage: MutableState<String>
    lateinit var isRefreshing: MutableState<Boolean>
    var model: BffScreenWrapper? = null
    private var pendingAction: BffAction? = null
    private var navigateParams: BffNavigateActionParams? = null
    lateinit var serverRequestData: BffServerRequestData
    fun getPreferenceInteractor(): IPreferenceInteractor {
        return preferenceInteractor
    }

    suspend fun getScreenFromCache(screenKey: String): BffScreenActionWrapper {
        // The in-memory copy wins over the persisted cache, which is read only when memory has no
        // wrapper for the key.
        val inMemoryScreen = BffScreenActionWrapper(CoreApplication.INSTANCE?.getInMemoryScreen(screenKey))
        return if (inMemoryScreen.screenWrapper != null) inMemoryScreen else getScreenInteractor().getScreenCache(screenKey)
    }

    fun getScreenInteractor(): IScreenInteractor = screenInteractor

    fun getScreenMerger(): IScreenMerger = screenMerger

    suspend fun getScreenModel(
        isUpdate: Boolean, isUseCache: Boolean, screenId: String?, ready: (String) -> Unit
    ) {
        // A failed refresh only logs the exception and keeps the screen already shown. A failed
        // first load replaces it with an error screen.
        fun showError(e: Exception) {
            if (isUpdate) {
                e.printStackTrace()
            } else {
                setErrorScreenState("Can't load screen: $e", ErrorType.COMMON) {}
            }
        }

        // screenKey must be assigned before this call, and a blank key is first filled in from the
        // decoded screen params.
        if (screenKey.isBlank()) {
            decodeScreenParams()
        }
        // An explicit screenId takes precedence over this screen's own key.
        val key = screenId ?: screenKey

        val app = CoreApplication.INSTANCE ?: return
        val appMode = BaseSDK.appMode
        var offlineModeItem = BpsOfflineMode.AUTO
        if (!appMode.isServerDriven()) {
            // A screen that is not server-driven is read from the in-memory screens first and then
            // from the persisted cache. There is no server call, and if neither has the screen no
            // state is set.
            var bffScreen = cachedBffScreens()[key]?.screen
            val isCacheAvailable = bffScreen != null
            if (bffScreen == null) {
                bffScreen = getScreenInteractor().getScreenCache(key).screenWrapper
            }
            if (bffScreen != null) {
                model = bffScreen
                // Only a screen read from the persisted cache is put in memory, because one found
                // in memory is already there.
                if (!isCacheAvailable) {
                    app.putInMemoryScreen(key, bffScreen)
                }
                setReadyScreenState()
                ready(bffScreen.screenType)
            }
        } else {
            try {
                val prefs = AppPrefs(SDK.appRealm())
                val defaultOffMode = prefs.offlineMode
                // The stored offline mode is matched by its JSON name, and an unknown or missing
                // value falls back to AUTO.
                offlineModeItem = BpsOfflineMode.values().firstOrNull {
                    it.jsonNameProperty() == defaultOffMode
                } ?: BpsOfflineMode.AUTO
                val cachedScreenWrapper = getScreenFromCache(key)
                // A refresh, or a screen missing from both caches, waits on the server. Otherwise
                // a cached screen is shown at once and the server copy below replaces it when it
                // arrives.
                if (isUpdate || cachedScreenWrapper.isEmpty()) {
                    if (!isUpdate) {
                        if (offlineModeItem != BpsOfflineMode.OFFLINE) {
                            setLoadingScreenState()
                        } else {
                            setErrorScreenState(
                                "You are in offline mode, screen does not exists in the cache!",
                                ErrorType.COMMON
                            ) {}
                        }
                    } else {
                        // The refresh flag is cleared in the server callback once the response
                        // comes back.
                        isRefreshing.value = true
                    }
                } else if (cachedScreenWrapper.screenWrapper != null && model != cachedScreenWrapper.screenWrapper) {
                    // Model, screen state and the ready callback are updated on the main thread
                    // because they drive the UI.
                    withContext(Dispatchers.Main) {
                        val data = cachedScreenWrapper.screenWrapper!!
                        model = data
                        app.putInMemoryScreen(key, data)
                        setReadyScreenState()
                        ready(data.screenType)
                    }
                }

                // Offline mode never asks the server, so the screen comes only from the cache. A
                // cached screen that was just shown is still refetched in the other modes.
                if (offlineModeItem != BpsOfflineMode.OFFLINE) {
                    getScreenInteractor().getScreenModel(key, isUseCache) { screenActionWrapper ->
                        withContext(Dispatchers.Main) {
                            if (isUpdate) {
                                isRefreshing.value = false
                            }
                            screenActionWrapper.screenWrapper?.let { data ->
                                model = data
                                app.putInMemoryScreen(key, data)
                                setReadyScreenState()
                                ready(data.screenType)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    showError(e)
                }
            }
        }
    }

    fun getScreenName(): String = screenName

    fun getServerRequestInteractor(): IServerRequestInteractor = serverRequestInteractor

    open fun handleAction(action: BffAction) {
        coroutineScope.launch(Dispatchers.Main) {
        }
    }

    open fun handleAppScreenAction(action: BffAction) {
        coroutineScope.launch(Dispatchers.Main) {
        }
    }

    open fun handleAudioPlayerAction(action: BffAction) {
        coroutineScope.launch(Dispatchers.Main) {
        }
    }

    open fun handleMapAction(action: BffAction) {
        coroutineScope.launch(Dispatchers.Main) {
        }
    }

    open fun handleScreenAction(action: BffAction) {
        coroutineScope.launch(Dispatchers.Main) {
        }
    }

    open fun handleVideoPlayerAction(action: BffAction) {
        coroutineScope.launch(Dispatchers.Main) {
        }
    }

    fun hideMessage() {
        errorMessage.value = ""
    }

    fun initAppLocale() {
        val mLocalization = getAppInteractor().app.locale
        CoreApplication.APP_LOCALE = mLocalization
    }

    suspend inline fun <reified T> getTypedScreen(screenId: String, checkCache: Boolean): T? {
        // The screen's Ready data is used directly, and the cached JSON is decoded into T only
        // when checkCache is set and no Ready data exists.
        val data = (CoreApplication.INSTANCE?.bffScreens?.get(screenId)?.state?.value as? ScreenState.Ready<BffBaseScreen>)?.data
        var result: T? = data as? T
        if (checkCache && data == null) {
            getScreenFromCache(screenId).screenWrapper?.screen?.let {
                result = getJson().decodeFromJsonElement<T>(it)
            }
        }
        return result
    }

    @Suppress("unused")
    val screenNavigateAction: BffAction?
        get() = pendingAction

    @Suppress("unused")
    val screenParams: BffNavigateActionParams?
        get() = navigateParams

    @Suppress("unused")
    fun getV4Screen(): V4Screen = V4ScreenManager.getV4Screen(screenKey)
}
