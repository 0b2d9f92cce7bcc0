/*
 * Keeps the running app's decoded screens and per-screen widget and form-widget maps in memory,
 * and exposes one observable action holder per device feature so the UI can react when an action
 * is requested. Screens arrive as wrappers holding raw JSON. putInMemoryScreen hands each one to
 * ScreenLoadLauncher, which decodes it by its screen type, stores it through putBffScreen and then
 * sends UPDATE_WIDGETS to that screen. Widgets are keyed first by screen key, then by widget key.
 * Paused business-process blocks are resumed by writing a result into their block data and passing
 * it to continueExecuteBps. onCleared empties every map and the log list.
 */
package io.appmaster.ui.core

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateListOf
import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.BffAppModeStatus
import io.appmaster.sdk.entity.BffAppModeVersioned
import io.appmaster.ui.app.ErrorType
import io.appmaster.sdk.entity.bps.params.BpsModSocialSignInParams
import io.appmaster.sdk.entity.bps.params.BpsOfflineModeResultParams
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.module.params.BffModFacebookSignInParams
import io.appmaster.sdk.entity.screen.BffScreen
import io.appmaster.sdk.entity.screen.BffScreenWrapper
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffOfflineModeActionParams
import io.appmaster.sdk.entity.trigger.params.BffPermissionType
import io.appmaster.sdk.entity.trigger.params.BffRequestPermissionParams
import io.appmaster.sdk.entity.trigger.params.BffSelectFilesActionParams
import io.appmaster.sdk.entity.trigger.params.BffSheetActionParams
import io.appmaster.sdk.entity.trigger.params.BffToastActionParams
import io.appmaster.sdk.entity.trigger.params.BffWriteLogActionParams
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.sdk.model.data.storage.EnvironmentPrefs
import io.appmaster.sdk.utils.ResourceManager
import io.appmaster.ui.app.recordFirebaseException
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.global.BffViewModel
import io.appmaster.ui.global.continueExecuteBps
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import java.util.UUID
import io.appmaster.sdk.entity.screen.BffBaseScreen
import io.appmaster.sdk.entity.screen.BffBottomNavScreen
import io.appmaster.sdk.entity.screen.BffMapScreen
import io.appmaster.sdk.entity.screen.BffSheetScreen
import io.appmaster.sdk.entity.screen.BffTabScreen
import io.appmaster.sdk.entity.screen.BffViewScreen
import io.appmaster.sdk.entity.screen.ScreenState
import io.appmaster.sdk.entity.trigger.BffTargetType
import io.appmaster.sdk.entity.v4.screen.V4BottomNavScreen
import io.appmaster.sdk.entity.v4.screen.V4SheetScreen
import io.appmaster.sdk.entity.v4.screen.V4TabScreen
import io.appmaster.sdk.entity.v4.screen.V4ViewScreen
import io.appmaster.ui.app.tryAsync
import kotlinx.serialization.KSerializer

/**
 * Delay in milliseconds between progress steps in appModeStartUpdate. With steps 0 to 100 that is
 * 101 delays, so a full run takes about 10.1 seconds.
 */
const val updateInterval = 100L

@Suppress("ktlint")
class CoreAppViewModel : BffViewModel() {

    /**
     * Each feature action pairs a writable MutableStateFlow with a read-only StateFlow getter,
     * starting from an empty BffAction. A StateFlow drops a value equal to the current one, so
     * writing an equal action twice reaches collectors only once.
     */
    internal val _navigateAction = MutableStateFlow(BffAction())
    val navigateAction: StateFlow<BffAction>
        get() = _navigateAction
    /**
     * Stays null until setLogcatListState supplies the list state.
     */
    internal var logcatListState: LazyListState? = null
    val googleAdMobBannerAction = mutableStateOf(BffAction())
    val toastMessage = mutableStateOf(BffToastActionParams())
    internal val _sheetMaxOpen = MutableStateFlow(BffSheetActionParams())
    val sheetMaxOpen: StateFlow<BffSheetActionParams>
        get() = _sheetMaxOpen
    val bottomToolbarState = mutableStateOf(false)

    /**
     * Read from appInteractor on every access; nothing is cached here.
     */
    val installationID: String
        get() = appInteractor.installationID

    /**
     * A Compose snapshot list, so UI reading it recomposes when entries are added. It is emptied
     * by clearLogcat and onCleared.
     */
    val logcatList = mutableStateListOf<BffWriteLogActionParams>()
    var logcatCanScrollDown = true
    var isClientVersion = false
    var showLogcat = false
    val logcatSlideOffset = mutableStateOf(0f)

    internal val _coreModuleGoogleSignIn = MutableStateFlow(BffAction())
    val coreModuleGoogleSignIn: StateFlow<BffAction>
        get() = _coreModuleGoogleSignIn
    internal val _coreModuleFacebookSignIn = MutableStateFlow(BffAction())
    val coreModuleFacebookSignIn: StateFlow<BffAction>
        get() = _coreModuleFacebookSignIn
    private val _coreModuleLinkedinSignIn = MutableStateFlow(BffAction())
    val coreModuleLinkedinSignIn: StateFlow<BffAction>
        get() = _coreModuleLinkedinSignIn
    private val _coreModuleSignIn = MutableStateFlow(BffAction())
    val coreModuleSignIn: StateFlow<BffAction>
        get() = _coreModuleSignIn
    internal val _callToAction = MutableStateFlow(BffAction())
    val callToAction: StateFlow<BffAction>
        get() = _callToAction
    internal val _hapticAction = MutableStateFlow(BffAction())
    val hapticAction: StateFlow<BffAction>
        get() = _hapticAction
    val _selectFiles = MutableStateFlow(BffAction())
    val selectFiles: StateFlow<BffAction>
        get() = _selectFiles
    internal val _getCurrentGeoPosition = MutableStateFlow(BffAction())
    val getCurrentGeoPosition: StateFlow<BffAction>
        get() = _getCurrentGeoPosition
    internal val _showLocalNotification = MutableStateFlow(BffAction())
    val showLocalNotification: StateFlow<BffAction>
        get() = _showLocalNotification
    internal val _biometricAuth = MutableStateFlow(BffAction())
    val biometricAuth: StateFlow<BffAction>
        get() = _biometricAuth
    internal val _biometricEncrypt = MutableStateFlow(BffAction())
    val biometricEncrypt: StateFlow<BffAction>
        get() = _biometricEncrypt
    internal val _biometricDecrypt = MutableStateFlow(BffAction())
    val biometricDecrypt: StateFlow<BffAction>
        get() = _biometricDecrypt
    internal val _googleOAuth2 = MutableStateFlow(BffAction())
    val googleOAuth2: StateFlow<BffAction>
        get() = _googleOAuth2
    internal val _modPayPal = MutableStateFlow(BffAction())
    val modPayPal: StateFlow<BffAction>
        get() = _modPayPal
    internal val _wireGuard = MutableStateFlow(BffAction())
    val wireGuard: StateFlow<BffAction>
        get() = _wireGuard
    internal val _requestPermission = MutableStateFlow(BffAction())
    val requestPermission: StateFlow<BffAction>
        get() = _requestPermission
    private val _requestPermissionEnd = MutableStateFlow(BffAction())
    val requestPermissionEnd: StateFlow<BffAction>
        get() = _requestPermissionEnd
    internal val _foregroundService = MutableStateFlow(BffAction())
    val foregroundService: StateFlow<BffAction>
        get() = _foregroundService
    internal val _getNetworkType = MutableStateFlow(BffAction())
    val getNetworkType: StateFlow<BffAction>
        get() = _getNetworkType
    internal val _iap = MutableStateFlow(BffAction())
    val iap: StateFlow<BffAction>
        get() = _iap
    internal val _payWithStripe = MutableStateFlow(BffAction())
    val payWithStripe: StateFlow<BffAction>
        get() = _payWithStripe
    internal val _offlineMode = MutableStateFlow(BffAction())
    val offlineMode: StateFlow<BffAction>
        get() = _offlineMode
    internal val _setScreenOrientation = MutableStateFlow(BffAction())
    val setScreenOrientation: StateFlow<BffAction>
        get() = _setScreenOrientation
    internal val _lfs = MutableStateFlow(BffAction())
    val lfs: StateFlow<BffAction>
        get() = _lfs
    internal val _getPushToken = MutableStateFlow(BffAction())
    val getPushToken: StateFlow<BffAction>
        get() = _getPushToken
    internal val _androidRequestPermission = MutableStateFlow(BffAction())
    val androidRequestPermission: StateFlow<BffAction>
        get() = _androidRequestPermission
    internal val _androidCheckPermission = MutableStateFlow(BffAction())
    val androidCheckPermission: StateFlow<BffAction>
        get() = _androidCheckPermission

    /**
     * Written by appModeStartUpdate, which steps the progress, and by setAppModeCanUpdate, which
     * replaces the whole value.
     */
    val appModeStatus = mutableStateOf(BffAppModeVersioned())
    /**
     * Stays null until setShowPickFile gives parameters.
     */
    val showPickFile = mutableStateOf<BffSelectFilesActionParams?>(null)

    /**
     * Sets START first, then a coroutine writes progress 0, 1, … 100, one step per updateInterval.
     * Each step re-reads the current status, so a status set elsewhere during the loop is kept.
     * Only the step at progress 100 forces END. For example, after the first delay the value is
     * (START, 0f), and after the 101st delay it is (END, 100f).
     */
    fun appModeStartUpdate() {
        appModeStatus.value = appModeStatus.value.copy(_status = BffAppModeStatus.START)
        coroutineScope.launch {
            var progress = 0
            while (progress <= 100) {
                delay(updateInterval)
                val status =
                    if (progress == 100) BffAppModeStatus.END else appModeStatus.value.status
                appModeStatus.value = appModeStatus.value.copy(status, progress.toFloat())
                progress++
            }
        }
    }

    /**
     * Action lookup keyed by string; this code only clears it, in onCleared.
     */
    var moduleActions = hashMapOf<String, BffAction>()

    /**
     * Form widgets per screen: the outer key is the screen key, the inner key is the widget key.
     * The inner maps are created on demand by putFormWidget.
     */
    internal val screenFormWidgets = mutableMapOf<String, MutableMap<String, BffFormWidget>>()
    /**
     * Widgets per screen, laid out like screenFormWidgets. List rows are told apart by each
     * widget's listWidgetKey and itemIndex.
     */
    internal val screenWidgets = mutableMapOf<String, MutableMap<String, BffWidget>>()
    /**
     * Decoded screens by screen key. putBffScreen updates an existing entry in place rather than
     * replacing it.
     */
    internal val screens = mutableMapOf<String, BffScreen>()

    /**
     * Cleared only in onCleared within this class.
     */
    private val cachedWidgets = mutableMapOf<String, Any>()
    private val cachedFormWidgets = mutableMapOf<String, Any>()

    // Resumes the paused offline-mode block with the given result.
    internal fun continueOfflineBlockBlock(params: BpsOfflineModeResultParams) {
        // If the current offline-mode action has no params, or its decoded params carry no
        // blockData, the call does nothing. Otherwise the result replaces blockData.params before
        // the block continues.
        offlineMode.value.params?.let {
            json.decodeFromJsonElement(
                BffOfflineModeActionParams.serializer(),
                it
            ).blockData?.let { blockData ->
                blockData.params = json.encodeToJsonElement(
                    BpsOfflineModeResultParams.serializer(),
                    params
                )
                continueExecuteBps(blockData)
            }
        }
    }

    fun changeBottomToolbarState(isLoading: Boolean) {
        bottomToolbarState.value = isLoading
    }

    /**
     * The removal runs later on SDK.coroutineScope, so a read made right after this call may still
     * find the screen's form widgets.
     */
    fun clearBffFormWidgets(screenKey: String) {
        SDK.coroutineScope.launch {
            trycatch {
                screenFormWidgets.remove(screenKey)
            }
        }
    }

    /**
     * Runs asynchronously like clearBffFormWidgets, and drops the whole widget map of the screen.
     */
    fun clearBffWidgets(screenKey: String) {
        SDK.coroutineScope.launch {
            trycatch {
                screenWidgets.remove(screenKey)
            }
        }
    }

    /**
     * Purges ResourceManager before asking appInteractor to clear its cache. The toast is shown on
     * the main dispatcher only when that call returns true.
     */
    fun clearCache() {
        SDK.coroutineScope.launch {
            ResourceManager.purge()
            val result = appInteractor.clearCache()
            if (result) {
                withContext(Dispatchers.Main) {
                    CacheClearedToast(this@CoreAppViewModel)
                }
            }
        }
    }

    /**
     * The var logcatCanScrollDown already produces a JVM setter named
     * setLogcatCanScrollDown(Boolean). Renaming this function avoids the clashing signature.
     */
    @JvmName("updateLogcatCanScrollDown")
    fun setLogcatCanScrollDown(canScrollDown: Boolean) {
        logcatCanScrollDown = canScrollDown
    }

    fun clearLogcat() {
        logcatList.clear()
    }

    /**
     * Removes every widget of the screen whose listWidgetKey matches widgetKey. filter builds a
     * new map first, so the keys are removed from screenWidgets after the iteration has finished.
     */
    fun clearOnCreate(widgetKey: String, screenKey: String) {
        trycatch {
            screenWidgets[screenKey]?.filter { map -> map.value.listWidgetKey == widgetKey }
                ?.map { map -> map.key }?.forEach { key -> screenWidgets[screenKey]?.remove(key) }
        }
    }

    /**
     * Returns false when the screen has no form-widget map.
     */
    fun containsFormWidget(screenKey: String, widgetKey: String): Boolean {
        return screenFormWidgets[screenKey]?.let { widgets -> widgets.containsKey(widgetKey) }
            ?: false
    }

    fun containsInMemoryScreen(screenKey: String): Boolean = screens.containsKey(screenKey)

    fun containsWidget(screenKey: String, widgetKey: String): Boolean {
        return screenWidgets[screenKey]?.let { widgets -> widgets.containsKey(widgetKey) } ?: false
    }

    fun getBffFormWidget(screenKey: String, formWidgetKey: String): BffFormWidget? =
        screenFormWidgets[screenKey]?.get(formWidgetKey)

    /**
     * Searches every screen's form widgets. When several screens hold the key, the last map in
     * insertion order wins, which is the screen whose map was added most recently.
     */
    fun getBffFormWidgetByWidgetKey(formWidgetKey: String): BffFormWidget? {
        return screenFormWidgets.values.findLast { widgets -> widgets.containsKey(formWidgetKey) }
            ?.get(formWidgetKey)
    }

    /**
     * Returns the live inner map, so changes made by the caller change the stored widgets.
     */
    fun getBffFormWidgets(screenKey: String): MutableMap<String, BffFormWidget>? =
        screenFormWidgets[screenKey]

    fun getBffScreen(screenKey: String) = screens[screenKey]

    /**
     * The backing map itself, typed read-only.
     */
    fun getBffScreens(): Map<String, BffScreen> = screens

    fun getBffWidget(screenKey: String, widgetKey: String): BffWidget? =
        screenWidgets[screenKey]?.get(widgetKey)

    /**
     * Same search as getBffFormWidgetByWidgetKey: the latest-inserted screen map holding the key
     * wins.
     */
    fun getBffWidgetByWidgetKey(widgetKey: String): BffWidget? {
        return screenWidgets.values.findLast { widgets -> widgets.containsKey(widgetKey) }
            ?.get(widgetKey)
    }

    fun getBffWidgets(screenKey: String): Map<String, BffWidget>? = screenWidgets[screenKey]

    fun getInMemoryScreen(screenKey: String): BffScreenWrapper? = getBffScreen(screenKey)?.screen

    fun getSuperBffAppKey(callback: (String) -> Unit) {
        appInteractor.getSuperBffAppKey(callback)
    }

    /**
     * Wraps a core action type in a BffAction with a fresh random UUID and fixed source values,
     * then routes it through handleCoreAppAction so it runs on the main dispatcher.
     */
    fun handleCoreAction(action: BffActionType, params: JsonElement? = null) {
        this.handleCoreAppAction(
            BffAction(
                UUID.randomUUID().toString(),
                "core.application",
                "c-app",
                action,
                _params = params
            )
        )
    }

    /**
     * Runs the action on the main dispatcher inside the view model's coroutineScope.
     */
    override fun handleCoreAppAction(action: BffAction) {
        coroutineScope.launch(Dispatchers.Main) {
            runCoreAppAction(action, this@CoreAppViewModel)
        }
    }

    /**
     * Each supervisor action gets a new dispatcher from SDK and a fresh CoroutineScope that is
     * separate from coroutineScope. The same dispatcher is passed on to
     * coreSupervisorActionCoroutine.
     */
    override fun handleCoreSupervisorAction(action: BffAction) {
        val dispatcher = SDK.newDispatcher()
        CoroutineScope(dispatcher).launch { coreSupervisorActionCoroutine(action, dispatcher, this@CoreAppViewModel) }
    }

    override fun handleFacebookSignInModuleAction(action: BffAction) {
        coroutineScope.launch(Dispatchers.Main) {
            facebookSignInModuleActionCoroutine(action, this@CoreAppViewModel)
        }
    }

    override fun handleGoogleSignInModuleAction(action: BffAction) {
        coroutineScope.launch(Dispatchers.Main) {
            googleSignInModuleActionCoroutine(action, this@CoreAppViewModel)
        }
    }

    override fun handleSignInModuleAction(action: BffAction) {
        coroutineScope.launch(Dispatchers.Main) {
            ActionRunner(action)
        }
    }

    fun inMemoryScreenNotNull(screenKey: String): Boolean = getBffScreen(screenKey)?.screen != null

    /**
     * Two things start at once: a forced CDN prefetch of updatedScreens on SDK.coroutineScope, and
     * the loading of every included screen whose screen JSON is a JsonObject. Other entries are
     * skipped. Any exception while reading the settings is swallowed, so some screens may not
     * load.
     */
    fun initAppScreens(updatedScreens: Map<String, String> = emptyMap()) {
        SDK.coroutineScope.launch {
            prefetchScreenByCDN(
                updatedScreens,
                true
            )
        }
        try {
            appSettings?.getScreens()?.included?.let { screensList ->
                screensList.forEach { entry ->
                    if (entry.value.screen is JsonObject) {
                        putInMemoryScreen(entry.key, entry.value, false)
                    }
                }
            }
        } catch (_: Exception) {
        }
    }

    fun isShowLogcat(): Boolean = appInteractor.isShowLogcat

    fun isShowToolbar(): Boolean = appInteractor.isShowToolbar

    /**
     * An app trigger with no event data.
     */
    fun executeWorkflow(event: String) = executeWorkflow(event, null)

    /**
     * Drops every in-memory screen, widget, module action, cache entry and log line together with
     * the view model.
     */
    override fun onCleared() {
        super.onCleared()
        screenFormWidgets.clear()
        screenWidgets.clear()
        moduleActions.clear()
        screens.clear()
        cachedWidgets.clear()
        cachedFormWidgets.clear()
        logcatList.clear()
    }

    /**
     * The cache and EnvironmentPrefs are created once and shared by every callback. Each entry's
     * key is the screen key; its value is passed through to prefetchScreenModel. The callback
     * stores results through screenSaveLambda. An exception for one entry is recorded and the loop
     * continues with the next.
     */
    suspend fun prefetchScreenByCDN(
        screenIds: Map<String, String> = emptyMap(),
        forse: Boolean = false,
        subscribe: Boolean = true
    ) {
        val cache = SDK.screenModelCache()
        val envPrefs = EnvironmentPrefs(SDK.environmentRealm())
        screenIds.forEach {
            try {
                // A screen already in memory is fetched only when forse is true. For example, with
                // "a" in screens and forse false, "a" is skipped; with forse true it is fetched
                // again.
                if (!(screens.containsKey(it.key) && !forse)) {
                    screenInteractor.prefetchScreenModel(
                        it.key,
                        serverRequestData.appId,
                        serverRequestData.demoAppApiUrl,
                        forse,
                        it.value,
                        { isSuccessful, _, body, _ ->
                            screenSaveLambda(this@CoreAppViewModel, it.key, envPrefs, cache, subscribe, isSuccessful, body)
                        },
                    )
                }
            } catch (e: Exception) {
                recordFirebaseException(e)
            }
        }
    }

    /**
     * An existing entry is updated in place, copying the new state value and wrapper into it. This
     * keeps the same BffScreen object and its state holder, so code observing that state sees the
     * new screen.
     */
    fun putBffScreen(screenKey: String, screen: BffScreen) {
        trycatch {
            if (screens.contains(screenKey)) {
                screens[screenKey]?.state?.value = screen.state.value
                screens[screenKey]?.screen = screen.screen
            } else {
                screens[screenKey] = screen
            }
        }
    }

    /**
     * Creates the screen's inner map on first use. A form widget already stored under the same key
     * is overwritten.
     */
    fun putFormWidget(screenKey: String, widgetKey: String, widget: BffFormWidget) {
        val widgets = screenFormWidgets
        if (!widgets.containsKey(screenKey)) {
            widgets[screenKey] = mutableMapOf()
        }
        // The entry cannot be null here, because the block above has just created it if it was
        // missing.
        widgets[screenKey]!![widgetKey] = widget
    }

    /**
     * Returns at once; the decoding and storing happen later in the launched ScreenLoadLauncher.
     */
    fun putInMemoryScreen(screenKey: String, screen: BffScreenWrapper, subscribe: Boolean = true) {
        coroutineScope.launch { ScreenLoadLauncher(screen, this@CoreAppViewModel, screenKey).launch() }
    }

    /**
     * Creates the screen's inner map on first use, like putFormWidget, and overwrites any widget
     * with the same key.
     */
    fun putWidget(screenKey: String, widgetKey: String, widget: BffWidget) {
        val widgets = screenWidgets
        if (!widgets.containsKey(screenKey)) {
            widgets[screenKey] = mutableMapOf()
        }
        widgets[screenKey]!![widgetKey] = widget
    }

    /**
     * Mirrors continueOfflineBlockBlock for the Facebook sign-in action: the token becomes the
     * auth code of a successful result. It does nothing if the action has no params or no
     * blockData.
     */
    fun registerFacebook(token: String) {
        coreModuleFacebookSignIn.value.params?.let {
            json.decodeFromJsonElement(
                BffModFacebookSignInParams.serializer(),
                it
            ).blockData?.let { blockData ->
                val params = BpsModSocialSignInParams(
                    _success = true,
                    _authCode = token
                )
                blockData.params = json.encodeToJsonElement(
                    BpsModSocialSignInParams.serializer(),
                    params
                )
                continueExecuteBps(blockData)
            }
        }
    }

    /**
     * Does nothing when the screen has no widget map.
     */
    fun insertListItem(item: JsonElement, key: String, screenKey: String, itemIndex: Int) {
        trycatch {
            // The widgets of this list held at the given index take the new item; widgets at other
            // indices keep theirs.
            screenWidgets[screenKey]?.values?.filter { widget ->
                widget.listWidgetKey == key && widget.itemIndex == itemIndex
            }?.forEach { widget -> widget.item = item }
        }
    }

    /**
     * Removes the row's widgets at the given index only. Widgets at higher indices keep their
     * itemIndex, so no renumbering happens here.
     */
    fun removeListItems(widgetKey: String, screenKey: String, index: Int) {
        trycatch {
            screenWidgets[screenKey]?.filter { map ->
                map.value.listWidgetKey == widgetKey
            }?.filter { map ->
                map.value.itemIndex == index
            }?.map { map -> map.key }?.forEach { key -> screenWidgets[screenKey]?.remove(key) }
        }
    }

    /**
     * Removes the key from both the widget and form-widget maps of the screen. The screen's inner
     * maps stay even if they become empty.
     */
    fun removeScopeWidget(screenKey: String, widgetKey: String) {
        trycatch {
            screenWidgets[screenKey]?.remove(widgetKey)
            screenFormWidgets[screenKey]?.remove(widgetKey)
        }
    }

    /**
     * Sends the permission as a REQUEST_PERMISSION core action, so it follows the same
     * main-dispatcher path as other core actions.
     */
    fun requestPermission(permission: BffPermissionType) {
        handleCoreAction(
            BffActionType.REQUEST_PERMISSION,
            json.encodeToJsonElement(
                BffRequestPermissionParams.serializer(),
                BffRequestPermissionParams(permission)
            )
        )
    }

    /**
     * Reads the cached screen on SDK.dispatcher. If reading the cache throws, it returns silently.
     * If a wrapper is found, the screen is reloaded through putInMemoryScreen, and errors there
     * are swallowed too.
     */
    fun resetBffScreen(screenKey: String) {
        coroutineScope.launch(SDK.dispatcher) {
            val screenResult = try {
                screenInteractor.getScreenCache(screenKey)
            } catch (e: Exception) {
                return@launch
            }
            try {
                screenResult?.screenWrapper?.let {
                    putInMemoryScreen(screenKey, it)
                }
            } catch (excep: Exception) {
            }
        }
    }

    /**
     * Replaces the whole value, so any progress from appModeStartUpdate returns to the default of
     * a new BffAppModeVersioned.
     */
    fun setAppModeCanUpdate(value: Boolean) {
        appModeStatus.value = BffAppModeVersioned(
            if (value) BffAppModeStatus.UPDATE_EXISTS else BffAppModeStatus.NONE
        )
    }

    fun setLogcatListState(state: LazyListState) {
        logcatListState = state
    }

    fun setLogcatSlideOffset(slideOffset: Float) {
        logcatSlideOffset.value = slideOffset
    }

    override suspend fun setReadyScreenState() {

    }

    fun setShowPickFile(value: BffSelectFilesActionParams?) {
        showPickFile.value = value
    }

    fun setToastMessage(value: BffToastActionParams) {
        toastMessage.value = value
    }

    /**
     * Only replaces a widget when the screen already has a widget map. Unlike putWidget, it never
     * creates one.
     */
    fun updateBffWidget(screenKey: String, widgetKey: String, bffWidget: BffWidget) {
        trycatch {
            screenWidgets[screenKey]?.let {
                it[widgetKey] = bffWidget
            }
        }
    }

    /**
     * Like updateBffWidget: nothing is written when the screen has no form-widget map.
     */
    fun updateFormWidget(screenKey: String, formWidgetKey: String, bffFormWidget: BffFormWidget) {
        screenFormWidgets[screenKey]?.let {
            it[formWidgetKey] = bffFormWidget
        }
    }

    override fun setErrorScreenState(errorMessage: String, errorType: ErrorType, retryAction: () -> Unit) {

    }

    override fun setLoadingScreenState() {

    }


    /**
     * Decodes one screen wrapper into a typed screen for the model. The work runs inside tryAsync.
     */
    private class ScreenLoadLauncher(
        private val wrapper: BffScreenWrapper,
        private val model: CoreAppViewModel,
        private val screenUID: String,
    ) {
        suspend fun launch() {
            tryAsync {
                ScreenDecoder().decode()
            }
        }

        private inner class ScreenDecoder() {
            suspend fun decode() {
                // An unknown screen type yields null, and then nothing is stored or sent.
                val screen = decodeScreen() ?: return

                val state = mutableStateOf<ScreenState<BffBaseScreen>>(ScreenState.Ready(screen))
                val createdScreen = BffScreen(screenUID, state = state, screen = wrapper)

                // Storing happens before UPDATE_WIDGETS is sent, so a screen reacting to the
                // action can find its new state under screenUID.
                model.putBffScreen(screenUID, createdScreen)
                model.sendActionToScreen(wrapper.screenType, screenUID, BffActionType.UPDATE_WIDGETS)
            }

            /**
             * Requires wrapper.screen to be non-null; the !! throws otherwise.
             */
            private inline fun <reified T : Any> decodeWith(deserializer: KSerializer<T>): T =
                model.json.decodeFromJsonElement(deserializer, wrapper.screen!!)

            /**
             * Looks the previous screen up through CoreApplication.INSTANCE rather than model. It
             * yields null unless that state is Ready and holds a BffSheetScreen.
             */
            private fun findSheetScreen() =
                (CoreApplication.INSTANCE?.getBffScreens()?.get(screenUID)?.state?.value as? ScreenState.Ready<*>)?.data as? BffSheetScreen

            /**
             * Picks the serializer by screenType. The mas-prefixed types decode into the Bff
             * screen classes, and the other named types decode into V4 classes.
             */
            private fun decodeScreen(): BffBaseScreen? {
                val type = wrapper.screenType
                return when {
                    type == "mas-view" -> decodeWith(BffViewScreen.serializer())

                    // Covers every type in BffTargetType.SHEET_SCREEN_TYPES plus mas-modal. The
                    // previous sheet is read before putBffScreen overwrites the state, so a
                    // reloaded sheet keeps its earlier maxOpen.
                    type in BffTargetType.SHEET_SCREEN_TYPES + "mas-modal" -> {
                        val prevScreen = findSheetScreen()

                        decodeWith(BffSheetScreen.serializer()).apply {
                            if (prevScreen != null) setMaxOpen(prevScreen.maxOpen)
                        }
                    }

                    type == "mas-tabs" -> decodeWith(BffTabScreen.serializer())

                    // The previous bottom-nav screen is read from model.screens before the new one
                    // is stored. Its selectedTab carries over, and it becomes null when there was
                    // no previous Ready screen.
                    type == "mas-bottomnav" -> {
                        val prevScreen =
                            (model.screens[screenUID]?.state?.value as? ScreenState.Ready)?.data as? BffBottomNavScreen

                        decodeWith(BffBottomNavScreen.serializer()).apply {
                            this.selectedTab = prevScreen?.selectedTab
                        }
                    }

                    type == "mas-google-map" || type == "mas-mapbox-map" || type == "mas-map" -> decodeWith(BffMapScreen.serializer())

                    // The V4 types decode without carrying any state over from an earlier screen.
                    type == "view" -> decodeWith(V4ViewScreen.serializer())

                    type == "modal" || type == "bottomSheet" || type == "sidebar" -> decodeWith(
                        V4SheetScreen.serializer()
                    )

                    type == "tabs" -> decodeWith(V4TabScreen.serializer())

                    type == "bottomNav" -> decodeWith(V4BottomNavScreen.serializer())

                    else -> null //Component Type Mismatch
                }
            }
        }
    }
}
