package io.appmaster.ui.global

import android.graphics.Bitmap
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.AppMigrationInfo
import io.appmaster.sdk.entity.AppSettings
import io.appmaster.sdk.entity.BffAppVersion
import io.appmaster.sdk.entity.BffServerRequestData
import io.appmaster.sdk.entity.screen.BffScreenWrapper
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffItemParams
import io.appmaster.sdk.entity.trigger.params.BffNavigateActionParams
import io.appmaster.sdk.entity.trigger.params.BffPrefetchActionParams
import io.appmaster.sdk.entity.trigger.params.BffSupervisorParams
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.sdk.entity.widget.LocalFile
import io.appmaster.sdk.model.interactor.base.IAppInteractor
import io.appmaster.sdk.util.removeSymbols
import io.appmaster.sdk.utils.ByteArrayCacheManager
import io.appmaster.ui.app.sendAudioServiceIntent
import io.appmaster.ui.app.toBytesKey
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.app.tryAsync
import io.appmaster.ui.core.CoreApplication
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import toothpick.ktp.delegate.inject

/**
 * Base for screen view models. It holds screen state and sends actions to the supervisor. Work
 * started on coroutineScope stops in onCleared, but work started on SDK.coroutineScope is not
 * cancelled there and can still set model afterwards.
 */
abstract class BffViewModel : ViewModel() {
    var appMigrationInfo: AppMigrationInfo? = null

    var isNavigationContinued = false
    var appVersion: BffAppVersion? = null

    var model: BffScreenWrapper? = null
    var data: BffScreenWrapper? = null

    var pendingAction: BffAction? = null
    var navigateParams: BffNavigateActionParams? = null
    val deferredActions: ArrayList<BffAction> = ArrayList()
    var bps: List<String> = emptyList()
    var screenKey: String = ""
    var queryParams: MutableMap<String, String> = mutableMapOf()

    val isActiveFragment: MutableState<Boolean> = mutableStateOf(false)
    val isUpdateLiveData: MutableState<Boolean> = mutableStateOf(false)
    val isVideoFullScreen: MutableState<Boolean> = mutableStateOf(false)

    val accordionHashMap: HashMap<String, Boolean> = HashMap()
    val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Main)

    val cachedValues: LinkedHashMap<String, Any> = LinkedHashMap()
    val backStack: ArrayList<String> = ArrayList()
    val loadingImageUrls: LinkedHashMap<String, String> = LinkedHashMap()

    var appSettingsString: String = ""

    val appInteractor: IAppInteractor by inject()

    val debounceJobs: HashMap<String, Job> = hashMapOf()

    fun initWelviDex(
        force: Boolean, ready: () -> Unit
    ) {
        // The installation ID, locale and request data are set up before the settings fetch, which
        // then calls initBP.
        appInteractor.initInstallationID()
        initAppLocale()
        initServerRequestData()
        initBffDefaultStyle(force) {
            initBP(this, ready)
        }
    }

    fun initBffDefaultStyle(force: Boolean, success: (settings: AppSettings) -> Unit) {
        Log.d("LOGS12", "CA:initBffDefaultStyle appSettings=${appSettings == null}, force=$force")
        // Settings already loaded are reused unless force is set. If getAppSettings throws,
        // success is never called, so ready in initWelviDex never runs.
        if (appSettings != null && !force) {
            success(appSettings!!)
        } else {
            coroutineScope.launch(SDK.dispatcher) {
                tryAsync {
                    val settings = appInteractor.getAppSettings()
                    success(settings)
                }
            }
        }
    }

    fun initServerRequestData() {
        serverRequestData = BffServerRequestData(
            appInteractor.getApp().appId,
            appInteractor.getEnvironment().demoAppApiUrl
        )
    }

    /**
     * Only model is checked; data is not.
     */
    fun isDataAndModelNotNull(): Boolean {
        return (model is BffScreenWrapper)
    }

    /**
     * initServerRequestData must run before serverRequest, or reading this throws
     * UninitializedPropertyAccessException.
     */
    lateinit var serverRequestData: BffServerRequestData

    fun loadData(
        isUpdate: Boolean = false,
        modifiedQueryParams: Map<String, String>? = null,
        action: BffAction,
        useCache: Boolean = false
    ) {
        // The screen key is decoded on demand the first time it is needed.
        if (screenKey.isEmpty()) decodeScreenParams()
        val isUseCache = screenInteractor.isUseCache()
        SDK.coroutineScope.launch {
            val result = runCatching {
                val response = if (isUseCache) {
                    appInteractor.getBffWithCacheOrDefaultStyle(screenKey,
                        refresh = isUpdateLiveData.value,
                        swipeRefresh = isUpdate,
                        queryParams = queryParams,
                        forceRefresh = false)
                } else {
                    appInteractor.getBff(
                        screenKey,
                        swipeRefresh = isUpdate,
                        queryParams = queryParams,
                        forceRefresh = false
                    )
                }
                // Only a successful response is saved. Any other result, or any exception
                // including one from saveBff, becomes an offline screen, so model is always set.
                when (response) {
                    is BffResult.Success -> {
                        appInteractor.saveBff(
                            screenKey,
                            response.data,
                            queryParams = queryParams,
                            swipeRefresh = isUpdate
                        )
                        response.data
                    }

                    else -> {
                        BffConverterDefault.createOfflineScreen(screenKey, response.throwable ?: Throwable("err"))
                    }
                }
            }.getOrElse { err ->
                BffConverterDefault.createOfflineScreen(screenKey, err)
            }
            // model gets the remote config applied, while bindBpData receives the unmodified
            // result.
            model = result.applyBffRemoteConfig(appInteractor)
            bindBpData(result)
        }
    }

    fun loadImage(imageUrl: String, key: String) {
        Log.d("LOGS", "----> LoadImage: $imageUrl, key=$key")
        if (imageUrl.isNotBlank()) {
            // Widgets get the key before the bytes are cached, so they first point at a missing
            // entry. A blank URL changes nothing.
            val bytesKey = imageUrl.removeSymbols()
            Log.d("LOGS", "----> LoadImage: bytesKey=$bytesKey, key=$key")
            val bffWidget = getBffWidget(key)
            if (bffWidget != null) {
                Log.d("LOGS", "----> LoadImage: bytesKey=$bytesKey, bffWidget=$bffWidget, a=${bffWidget.bytesKey.value}")
                if (bffWidget.bytesKey.value != bytesKey) {
                    bffWidget.bytesKey.value = bytesKey
                }
            }
            val formWidget = findFormWidget(key)
            if (formWidget != null && formWidget.bytesKey.value != bytesKey) {
                formWidget.bytesKey.value = bytesKey
            }
            SDK.coroutineScope.launch {
                val bytes = appInteractor.loadImage(imageUrl) ?: return@launch
                ByteArrayCacheManager.cacheByteArray(bytesKey, bytes)
                // The widget is looked up again after the download, and a null result leaves the
                // key without bytes. Only the bff widget is updated here, not the form widget.
                getBffWidget(key)?.bytesKey?.value = bytesKey
            }
        }
    }

    fun loadV4Settings(
        isUpdate: Boolean = false,
        modifiedQueryParams: Map<String, String>? = null,
        action: BffAction,
        useCache: Boolean = false
    ) {
        if (screenKey.isEmpty()) decodeScreenParams()
        val isUseCache = screenInteractor.isUseCache()
        SDK.coroutineScope.launch {
            // A failure leaves model unchanged.
            runCatching {
                appInteractor.getV4Settings(screenKey, swipeRefresh = isUpdate, isUseCache = isUseCache)
            }.onSuccess { settings ->
                model = settings
            }
        }
    }

    fun logout(action: BffAction) {
        coroutineScope.launch {
            // pendingAction is set before the logout events are sent. When model is null, neither
            // the token deletion nor authLogout is sent.
            pendingAction = action

            if (appInteractor.isApiIsV3()) {
                eventBus.stopActionService()
                model?.let {
                    eventBus.deleteTokenFcm(it)
                }
            } else {
                model?.type?.let {
                    eventBus.authLogout(it)
                }
            }
        }
    }

    override fun onCleared() {
        // onDestroy runs before the state is cleared. Cancelling coroutineScope also stops pending
        // debounce jobs.
        onDestroy(this)
        clearAllWidgets()
        pendingAction = null
        navigateParams = null
        data = null
        backStack.clear()
        coroutineScope.cancel()
        queryParams.clear()
        accordionHashMap.clear()
        cachedValues.clear()
        deferredActions.clear()
        debounceJobs.clear()
        loadingImageUrls.clear()
        super.onCleared()
    }

    fun onDebounceTextChanged(
        debounce: Int,
        widget: BffWidgetWrapper,
        key: String,
        record: JsonElement?
    ) {
        // Only the last change per key within the window is sent. For example, with debounce=300
        // and changes at 0, 100 and 200 ms, one send happens at about 500 ms. Finished jobs stay
        // in the map until onCleared.
        val currentJob = debounceJobs[key]
        currentJob?.cancel()
        val job = coroutineScope.launch(Dispatchers.IO) {
            delay(debounce.toLong())
            sendActionToSupervisorFromWidget(widget, key, null, record, null)
        }
        debounceJobs[key] = job
    }

    suspend fun onDownloadFile(
        localFile: LocalFile,
        bytes: ByteArray,
        callback: suspend (localFile: LocalFile) -> Unit,
        then: () -> Unit
    ) {
        // A fresh key for each download keeps repeated downloads from overwriting each other's
        // cached bytes.
        val uuid = UUID.randomUUID().toString()

        withContext(Dispatchers.IO) {
            try {
                ByteArrayCacheManager.cacheByteArray(uuid, bytes)
                localFile.bytesKey = uuid
                localFile.countSize(bytes)
                callback(localFile)
            } finally {
                then()
            }
        }
    }

    suspend fun onSelectedFiles(
        localFile: LocalFile,
        bytes: ByteArray,
        widgetKey: String,
        compressImage: Boolean,
        compressFormat: Bitmap.CompressFormat,
        isFilePicker: Boolean,
        bytesKey: String?,
        callback: (localFile: LocalFile) -> Unit,
        then: () -> Unit
    ) {
        // Without CoreApplication.INSTANCE nothing is cached and callback is not called, but then
        // still runs.
        val mainViewModel = CoreApplication.INSTANCE
        if (mainViewModel != null) {
            // Without an explicit bytesKey the key comes from the widget key, so selecting again
            // for the same widget overwrites the cached bytes.
            val key = bytesKey ?: widgetKey.toBytesKey()

            ByteArrayCacheManager.cacheByteArray(key, bytes)
            localFile.bytesKey = key
            localFile.countSize(bytes)

            // The file picker path appends to files and notifies the supervisor, and callback is
            // not invoked there.
            if (isFilePicker) {
                val filePickerWidget = mainViewModel.getBffFormWidgetByWidgetKey(widgetKey)
                if (filePickerWidget != null) {
                    filePickerWidget.files.add(localFile)

                    sendActionToSupervisor(
                        BffSupervisorParams(
                            widgetType = "ma-filepicker",
                            eventType = "on_select_files",
                            bps = filePickerWidget.bps,
                            key = widgetKey
                        )
                    )
                }
            } else {
                val bffWidget = mainViewModel.getBffWidgetByWidgetKey(widgetKey)
                bffWidget?.localFile?.value = localFile
                callback.invoke(localFile)
            }
        }
        then.invoke()
    }

    /**
     * Пробуем выполнить prefetch до перехода на целевое окно
     */
    fun prefetchScreenModel(action: BffAction) {
        // With no params there is no prefetch. Params of the wrong shape make the decode throw.
        val params = action.params ?: return
        val prefetchParams = json.decodeFromJsonElement<BffPrefetchActionParams>(params)
        prefetchScreenModel(prefetchParams.screen)
    }

    fun saveAppMigrationInfo(appMigrationInfo: AppMigrationInfo) {
        SDK.coroutineScope.launch {
            appInteractor.saveAppMigrationInfo(appMigrationInfo)
        }
    }

    fun saveScreenRenderTime(renderTime: Long, addToLast: Boolean) {
        SDK.coroutineScope.launch {
            appInteractor.saveScreenRenderTime(screenKey, renderTime, addToLast)
        }
    }

    fun seekTo(newPosition: Int) {
        val currentView =
                CoreApplication.INSTANCE?.context ?: return
        currentView.sendAudioServiceIntent(
            "io.appmaster.audioplayer.action.SET_PROGRESS",
            progressValue = newPosition,
            screenKey = screenKey
        )
    }

    fun sendAction(action: BffAction) {
        coroutineScope.launch(Dispatchers.IO) {
            eventBus.sendAction(action)
        }
    }

    suspend fun sendActionAsync(action: BffAction) {
        eventBus.sendAction(action)
    }

    suspend fun sendActionToScreen(
        screenType: String,
        screenKey: String,
        action: BffActionType
    ) {
        eventBus.sendAction(
            BffAction(
                id = UUID.randomUUID().toString(),
                screenType = screenType,
                screenKey = screenKey,
                actionType = action
            )
        )
    }

    /**
     * Непосредственно отправка события в супервизор
     */
    fun sendActionToSupervisor(params: BffSupervisorParams) {
        // Every supervisor event gets a new random id and targets the core.supervisor /
        // c-supervisor pair with EXECUTE_BPS.
        sendAction(
            BffAction(
                UUID.randomUUID().toString(),
                "core.supervisor",
                "c-supervisor",
                BffActionType.EXECUTE_BPS,
                params = json.encodeToJsonElement(params)
            )
        )
    }

    fun sendActionToSupervisorAsync(params: BffSupervisorParams) {
        trycatch {
            // This bypasses the event bus and hands the event straight to the main view model on
            // the caller's thread. It is skipped when either instance is missing.
            val mainViewModel = (CoreApplication.INSTANCE ?: return@trycatch)
            val viewModel = mainViewModel.viewModel ?: return@trycatch
            val event = BffAction(
                UUID.randomUUID().toString(),
                "core.supervisor",
                "c-supervisor",
                BffActionType.EXECUTE_BPS,
                params = json.encodeToJsonElement(params)
            )
            viewModel.handleCoreSupervisorAction(event)
        }
    }

    fun sendActionToSupervisorFromScreen(
        event: String, params: JsonElement? = null
    ) {
        // widgetType reads model; when model is null the whole call returns and nothing is sent.
        if (screenKey.isBlank()) decodeScreenParams()
        sendActionToSupervisor(
            BffSupervisorParams(
                widgetType = model?.screenType ?: return,
                eventType = event,
                bps = this.bps,
                key = this.screenKey,
                rowItem = params
            )
        )
    }

    fun sendActionToSupervisorFromWidget(
        widget: BffWidgetWrapper,
        event: String,
        key: String? = null,
        params: JsonElement? = null,
        itemParams: BffItemParams?
    ) {
        val supervisorParams = BffSupervisorParams(
            widgetType = widget.elementType,
            eventType = event,
            bps = widget.bps,
            key = key ?: widget.key,
            itemParams = itemParams,
            rowItem = params
        )
        sendActionToSupervisor(supervisorParams)
    }

    fun sendActionToSupervisorFromWidgetAsync(
        widget: BffWidgetWrapper, event: String, key: String? = null,
        params: JsonElement? = null,
        itemParams: BffItemParams?
    ) {
        val supervisorParams = BffSupervisorParams(
            widgetType = widget.elementType,
            eventType = event,
            bps = widget.bps,
            key = key ?: widget.key,
            itemParams = itemParams,
            rowItem = params,
        )
        sendActionToSupervisorAsync(supervisorParams)
    }

    fun serverRequest(action: BffAction) {
        coroutineScope.launch {
            pendingAction = action
            try {
                // Headers are built from the token current at request time.
                val headers = screenInteractor.currentAuthorizationToken().asHeaders()
                val response = serverRequestData.source(action = action, headers = headers)
                    ?: error("Source is null on ServerRequest")
                bindBpsData(response.bpsData, action)
                // pendingAction is cleared on both paths before the follow-up callback runs.
                pendingAction = null
                onBundleAfterBPComplete()
            } catch (throwable: Throwable) {
                pendingAction = null
                onErrorServerRequest(throwable)
            }
        }
    }

}
