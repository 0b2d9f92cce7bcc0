/*
 * Base view model for one screen whose widgets the server describes. It loads the screen model
 * from memory, the local cache or the server, and keeps each widget's and form widget's live state
 * in CoreApplication under screenKey. It merges incoming widget descriptions into that state and
 * turns user events into supervisor actions on the event bus. Most entry points first call
 * decodeScreenParams when screenKey is blank, so the injected screen data fixes the key before any
 * lookup. Registering a widget also subscribes its key to the event bus, and onCleared removes
 * this screen's stored widgets and empties the local maps.
 */
package io.appmaster.ui.global

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.internal.StabilityInferred
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.focus.FocusRequester
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.action.WidgetActionLambda
import app.action.WidgetUpdateAction
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.appmaster.sdk.base.BaseSDK
import io.appmaster.sdk.base.IScreenMerger
import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.base.toBffAccordion
import io.appmaster.sdk.base.toBffAdmobBanner
import io.appmaster.sdk.base.toBffAdmobNative
import io.appmaster.sdk.base.toBffAudioPlayer
import io.appmaster.sdk.base.toBffBarcodeReader
import io.appmaster.sdk.base.toBffButton
import io.appmaster.sdk.base.toBffChartBar
import io.appmaster.sdk.base.toBffChartLine
import io.appmaster.sdk.base.toBffChartPie
import io.appmaster.sdk.base.toBffCheckBoxList
import io.appmaster.sdk.base.toBffCheckbox
import io.appmaster.sdk.base.toBffCircularProgressBar
import io.appmaster.sdk.base.toBffDateLabel
import io.appmaster.sdk.base.toBffDatePicker
import io.appmaster.sdk.base.toBffDropdown
import io.appmaster.sdk.base.toBffFilePicker
import io.appmaster.sdk.base.toBffFilePickerArray
import io.appmaster.sdk.base.toBffForm
import io.appmaster.sdk.base.toBffGallery
import io.appmaster.sdk.base.toBffGeoPicker
import io.appmaster.sdk.base.toBffGrid
import io.appmaster.sdk.base.toBffIcon
import io.appmaster.sdk.base.toBffInitialWidgetData
import io.appmaster.sdk.base.toBffInput
import io.appmaster.sdk.base.toBffInputArray
import io.appmaster.sdk.base.toBffLineProgressBar
import io.appmaster.sdk.base.toBffList
import io.appmaster.sdk.base.toBffLottieAnimation
import io.appmaster.sdk.base.toBffMap
import io.appmaster.sdk.base.toBffMapboxNavigationView
import io.appmaster.sdk.base.toBffMultiSelect
import io.appmaster.sdk.base.toBffMultiSelectCustom
import io.appmaster.sdk.base.toBffMultiSelectEnum
import io.appmaster.sdk.base.toBffMuxBroadcast
import io.appmaster.sdk.base.toBffRadioButton
import io.appmaster.sdk.base.toBffRadioList
import io.appmaster.sdk.base.toBffRangeSlider
import io.appmaster.sdk.base.toBffRatingBar
import io.appmaster.sdk.base.toBffSelect
import io.appmaster.sdk.base.toBffSelectCustom
import io.appmaster.sdk.base.toBffSelectEnum
import io.appmaster.sdk.base.toBffSignaturePad
import io.appmaster.sdk.base.toBffStack
import io.appmaster.sdk.base.toBffSwitch
import io.appmaster.sdk.base.toBffText
import io.appmaster.sdk.base.toBffTimespan
import io.appmaster.sdk.base.toBffVideoPlayer
import io.appmaster.sdk.base.toBffView
import io.appmaster.sdk.base.toBffWebImage
import io.appmaster.sdk.base.toBffWebView
import io.appmaster.sdk.base.toBffYoutubePlayer
import io.appmaster.sdk.entity.AppMigrationInfo
import io.appmaster.sdk.entity.AppSettings
import io.appmaster.sdk.entity.BffAppVersion
import io.appmaster.sdk.entity.BffEnum
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.UploadedFileResponse
import io.appmaster.sdk.entity.BffResult
import io.appmaster.sdk.entity.BffServerRequestData
import io.appmaster.sdk.entity.BffWidgetDataState
import io.appmaster.ui.app.ErrorType
import io.appmaster.sdk.entity.bps.companents.BpsInputValidateStatus
import io.appmaster.sdk.entity.bps.companents.BpsOfflineMode
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.module.BffModule
import io.appmaster.sdk.entity.screen.BffBaseScreen
import io.appmaster.sdk.entity.screen.BffMapScreen
import io.appmaster.sdk.entity.screen.BffScreen
import io.appmaster.sdk.entity.screen.BffScreenActionWrapper
import io.appmaster.sdk.entity.screen.BffScreenWrapper
import io.appmaster.sdk.entity.screen.BffSheetScreen
import io.appmaster.sdk.entity.screen.BffTabScreen
import io.appmaster.sdk.entity.screen.BffViewScreen
import io.appmaster.sdk.entity.screen.ScreenState
import io.appmaster.sdk.entity.screen.V4Screen
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.BffTargetType
import io.appmaster.sdk.entity.trigger.params.BffCenterAtActionParams
import io.appmaster.sdk.entity.trigger.params.BffItemParams
import io.appmaster.sdk.entity.trigger.params.BffNavigateActionParams
import io.appmaster.sdk.entity.trigger.params.BffPrefetchActionParams
import io.appmaster.sdk.entity.trigger.params.BffSupervisorParams
import io.appmaster.sdk.entity.trigger.params.BffToastActionParams
import io.appmaster.sdk.entity.v4.widget.V4AudioPlayer
import io.appmaster.sdk.entity.v4.widget.V4BaseWidget
import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import io.appmaster.sdk.entity.widget.BffAccordion
import io.appmaster.sdk.entity.widget.BffAdmobBanner
import io.appmaster.sdk.entity.widget.BffAdmobNative
import io.appmaster.sdk.entity.widget.BffAudioPlayer
import io.appmaster.sdk.entity.widget.BffBarcodeReader
import io.appmaster.sdk.entity.widget.BffBaseWidget
import io.appmaster.sdk.entity.widget.BffButton
import io.appmaster.sdk.entity.widget.BffChartBar
import io.appmaster.sdk.entity.widget.BffChartLine
import io.appmaster.sdk.entity.widget.BffChartPie
import io.appmaster.sdk.entity.widget.BffCheckbox
import io.appmaster.sdk.entity.widget.BffCheckboxList
import io.appmaster.sdk.entity.widget.BffCircularProgressBar
import io.appmaster.sdk.entity.widget.BffDateLabel
import io.appmaster.sdk.entity.widget.BffDatePicker
import io.appmaster.sdk.entity.widget.BffDropdown
import io.appmaster.sdk.entity.widget.BffFilePicker
import io.appmaster.sdk.entity.widget.BffFilePickerArray
import io.appmaster.sdk.entity.widget.BffForm
import io.appmaster.sdk.entity.widget.BffGallery
import io.appmaster.sdk.entity.widget.BffGeoPicker
import io.appmaster.sdk.entity.widget.BffGrid
import io.appmaster.sdk.entity.widget.BffIcon
import io.appmaster.sdk.entity.widget.BffImage
import io.appmaster.sdk.entity.widget.BffInitialWidgetData
import io.appmaster.sdk.entity.widget.BffInput
import io.appmaster.sdk.entity.widget.BffInputArray
import io.appmaster.sdk.entity.widget.BffLineProgressBar
import io.appmaster.sdk.entity.widget.BffList
import io.appmaster.sdk.entity.widget.BffLottieAnimation
import io.appmaster.sdk.entity.widget.BffMap
import io.appmaster.sdk.entity.widget.BffMapboxNavigationView
import io.appmaster.sdk.entity.widget.BffMultiSelect
import io.appmaster.sdk.entity.widget.BffMultiSelectCustom
import io.appmaster.sdk.entity.widget.BffMultiSelectEnum
import io.appmaster.sdk.entity.widget.BffMuxBroadcast
import io.appmaster.sdk.entity.widget.BffRadioButton
import io.appmaster.sdk.entity.widget.BffRadioList
import io.appmaster.sdk.entity.widget.BffRangeSlider
import io.appmaster.sdk.entity.widget.BffRatingBar
import io.appmaster.sdk.entity.widget.BffSelect
import io.appmaster.sdk.entity.widget.BffSelectCustom
import io.appmaster.sdk.entity.widget.BffSelectEnum
import io.appmaster.sdk.entity.widget.BffSerializableWidget
import io.appmaster.sdk.entity.widget.BffSignaturePad
import io.appmaster.sdk.entity.widget.BffStack
import io.appmaster.sdk.entity.widget.BffSwitch
import io.appmaster.sdk.entity.widget.BffText
import io.appmaster.sdk.entity.widget.BffTimespan
import io.appmaster.sdk.entity.widget.BffVideoPlayer
import io.appmaster.sdk.entity.widget.BffView
import io.appmaster.sdk.entity.widget.BffWebView
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.sdk.entity.widget.BffYoutubePlayer
import io.appmaster.sdk.entity.widget.FileType
import io.appmaster.sdk.entity.widget.LocalFile
import io.appmaster.sdk.entity.widget.SUCCESS_UPLOAD_STATUS
import io.appmaster.sdk.model.data.storage.AppPrefs
import io.appmaster.sdk.model.interactor.base.IAppInteractor
import io.appmaster.sdk.model.interactor.base.IPreferenceInteractor
import io.appmaster.sdk.model.interactor.base.IScreenInteractor
import io.appmaster.sdk.model.interactor.base.IServerRequestInteractor
import io.appmaster.sdk.model.interactor.base.IUploadFileInteractor
import io.appmaster.sdk.util.BffConverterDefault
import io.appmaster.sdk.util.removeSymbols
import io.appmaster.sdk.utils.ByteArrayCacheManager
import io.appmaster.sdk.utils.V4ScreenManager
import io.appmaster.ui.app.ErrorHandler
import io.appmaster.ui.app.implementActions
import io.appmaster.ui.app.recordFirebaseException
import io.appmaster.ui.app.sendActionToCoreApp
import io.appmaster.ui.app.sendAudioServiceIntent
import io.appmaster.ui.app.toBytesKey
import io.appmaster.ui.app.tryAsync
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.component.ListWidgetRenderData
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.core.LocalCiceroneHolder
import io.appmaster.ui.global.handleVideoPlayerAction as runVideoPlayerAction
import io.appmaster.ui.di.ScreenData
import io.appmaster.ui.di.ScreenName
import io.appmaster.ui.service.AudioPlayerService
import io.appmaster.ui.state.TextFieldState
import io.appmaster.ui.util.getFileName
import java.util.UUID
import kotlin.random.Random
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import toothpick.ktp.delegate.EagerDelegateProvider
import toothpick.ktp.delegate.InjectDelegate
import toothpick.ktp.delegate.LazyDelegateProvider
import toothpick.ktp.delegate.inject



/**
 * Subclasses override the open hooks (setReadyScreenState, setLoadingScreenState,
 * setErrorScreenState and the handle* methods), which do nothing here or forward to helpers. The
 * unchecked-cast suppression covers generic casts such as the ScreenState.Ready cast in
 * getTypedScreen.
 */
@Suppress("UNCHECKED_CAST")
abstract class BffViewModel : ViewModel() {

    var scrollStateValue: Int = 0

    /**
     * The interactors and helpers below come from Toothpick delegate providers. The eager ones are
     * filled when the object is injected, and the lazy ones on first read.
     */
    val appInteractor by EagerDelegateProvider(IAppInteractor::class.java)
    val screenInteractor by EagerDelegateProvider(IScreenInteractor::class.java)
    val preferenceInteractor by EagerDelegateProvider(IPreferenceInteractor::class.java)
    val serverRequestInteractor by EagerDelegateProvider(IServerRequestInteractor::class.java)
    val uploadFileInteractor by EagerDelegateProvider(IUploadFileInteractor::class.java)
    /**
     * This is the named String bound as ScreenData. decodeScreenData is its only reader, and it
     * decodes the string as the BffAction kept in pendingAction.
     */
    private val screenData by LazyDelegateProvider(String::class.java, ScreenData::class.java)
    /**
     * This is the named String used to choose the Cicerone instance whose router exit() calls.
     */
    val screenName by LazyDelegateProvider(String::class.java, ScreenName::class.java)

    val ciceroneHolder by EagerDelegateProvider(LocalCiceroneHolder::class.java)
    val errorHandler by EagerDelegateProvider(ErrorHandler::class.java)
    val eventBus by EagerDelegateProvider(EventBus::class.java)
    val screenMerger by EagerDelegateProvider(IScreenMerger::class.java)
    /**
     * This is the shared Json instance for every encode and decode in this class, including the
     * reified helpers getTypedScreen, getFormState and getModuleParams.
     */
    val json by EagerDelegateProvider(Json::class.java)

    /**
     * Actions kept back while the fragment is inactive. changeFragmentStatus(true) replays each
     * one through handleAction and removes it from this list.
     */
    val deferredActions = ArrayList<BffAction>()

    /**
     * Compose state written by changeFragmentStatus. It starts as true.
     */
    val isActiveFragment = mutableStateOf(true)

    /**
     * data holds the screen exactly as loadData received it (set through bindBpData). model holds
     * what the UI shows: in loadData the same result with the remote config applied, and elsewhere
     * the wrapper from memory, the cache or the server.
     */
    var data: BffScreenWrapper? = null
    var model: BffScreenWrapper? = null

    /**
     * These business-process ids are sent with the screen-level events built in
     * sendActionToSupervisorFromScreen.
     */
    var bps: List<String> = emptyList()
    var isNavigationContinued: Boolean = false
    /**
     * Key of the screen this model serves. It stays empty until decodeScreenParams fills it or a
     * subclass assigns it. Every CoreApplication lookup for widgets, form widgets and screen state
     * is scoped by this key.
     */
    var screenKey: String = ""

    /**
     * Holds the navigation action decoded from screenData and is read back through
     * screenNavigateAction. logout and serverRequest also store their own action here while they
     * run, which replaces the decoded one.
     */
    var pendingAction: BffAction? = null
    /**
     * Read back through screenParams. decodeScreenParams takes screenKey from its screen field.
     */
    var navigateParams: BffNavigateActionParams? = null

    /**
     * Passed unchanged to every getBff and saveBff call in loadData. onCleared resets it to an
     * empty map.
     */
    var queryParams: Map<String, String> = mutableMapOf()

    val backgroundColorLiveData = mutableStateOf("")
    /**
     * hideMessage resets this to an empty string.
     */
    val errorMessage: MutableState<String> = mutableStateOf("")

    val isRefreshing: MutableState<Boolean> = mutableStateOf(false)
    /**
     * A StateFlow, so assigning the value it already holds emits nothing new to collectors.
     */
    val onBackPressed = MutableStateFlow(false)
    /**
     * Full-screen video flag together with the key of the video widget shown full screen.
     * setVideoFullScreen and setFullScreenVideoWidgetKey write them.
     */
    val isVideoFullScreen: MutableState<Boolean> = mutableStateOf(false)
    var fullScreenVideoWidgetKey: String = ""

    /**
     * Per-key boolean flags, emptied in onCleared.
     */
    val accordionHashMap = HashMap<String, Boolean>()

    /**
     * This is an alias of viewModelScope, so launches without an explicit dispatcher run on the
     * main thread. onCleared cancels it, after which new launches on it never start.
     */
    val coroutineScope: CoroutineScope = viewModelScope

    /**
     * Insertion-ordered map of values, emptied in onCleared.
     */
    val cachedValues = LinkedHashMap<String, Any?>()
    /**
     * subscribeToEventBus adds each key here before launching its collector, so a second call with
     * the same key starts no second collector. onCleared empties the list.
     */
    val backStack = ArrayList<String>()
    /**
     * Holds at most one pending job per widget key. A new change cancels the stored job before
     * replacing it, so within one debounce window only the last change is sent.
     */
    val debounceJobs = HashMap<String, Job>()

    /**
     * True while a debounced change of a widget is waiting to be sent.
     */
    val widgetIsChanging = mutableStateOf(false)

    var requestKey: String = ""
    var requestValue: String = ""
    /**
     * initServerRequestData rebuilds this from the app id and the API URL.
     */
    var serverRequestData: BffServerRequestData = BffServerRequestData()

    /**
     * getAppMigrationInfo loads this once and reuses it while it is not null.
     */
    var appMigrationInfo: AppMigrationInfo? = null

    val loadingImageUrls = mutableMapOf<String, MutableList<String>>()

    var appInfoLoaded: Boolean = false

    var appVersion: BffAppVersion? = null
    var newAppVersion: BffAppVersion? = null

    /**
     * Key of the audio player widget set up most recently. changeFragmentStatus uses it to reset
     * that widget or to ask the service to stop. A blank key means no player.
     */
    var audioPlayerKey = ""

    /**
     * Both property handlers run through the action's implementActions. This one passes a
     * WidgetUpdateAction and handleUpdateWidget passes a WidgetActionLambda, both built on this
     * model and the action.
     */
    fun handleSetWidgetProperty(action: BffAction) {
        action.implementActions(WidgetUpdateAction(this, action), this)
    }

    fun handleUpdateWidget(action: BffAction) {
        action.implementActions(WidgetActionLambda(this, action), this)
    }

    // Restores the target widget to a fresh copy of its stored reset state.
    fun handleWidgetResetState(action: BffAction) {
        // The widget is looked up in this screen's map. A missing widget, or an action without
        // params, leaves everything unchanged.
        val widget = getBffWidgetMap()[action.target]
        if (widget != null && action.params != null) {
            // The element type chooses which data class widgetReset is cast to and copied as. The
            // copy is a new instance, so later changes to the shown widget do not reach
            // widgetReset. For types not listed the result is null, and updateWidget then only
            // marks the widget user-updated and stores it again.
            val resetWidget: BffBaseWidget<*>? = when (action.targetType) {
                "ma-rating" -> (widget.widgetReset as BffRatingBar).copy()
                "ma-image" -> (widget.widgetReset as BffImage).copy()
                "ma-stack" -> (widget.widgetReset as BffStack).copy()
                "ma-webview" -> (widget.widgetReset as BffWebView).copy()
                "ma-map" -> (widget.widgetReset as BffMap).copy()
                "ma-webimage" -> (widget.widgetReset as BffImage).copy()
                "ma-admob-banner" -> (widget.widgetReset as BffAdmobBanner).copy()
                "ma-dropdown" -> (widget.widgetReset as BffDropdown).copy()
                "ma-admob-native" -> (widget.widgetReset as BffAdmobNative).copy()
                "ma-chart-bar" -> (widget.widgetReset as BffChartBar).copy()
                "ma-chart-pie" -> (widget.widgetReset as BffChartPie).copy()
                "ma-chart-line" -> (widget.widgetReset as BffChartLine).copy()
                "ma-audio-player" -> (widget.widgetReset as BffAudioPlayer).copy()
                "ma-date" -> (widget.widgetReset as BffDateLabel).copy()
                "ma-form" -> (widget.widgetReset as BffForm).copy()
                "ma-grid" -> (widget.widgetReset as BffGrid).copy()
                "ma-icon" -> (widget.widgetReset as BffIcon).copy()
                "ma-list" -> (widget.widgetReset as BffList).copy()
                "ma-text" -> (widget.widgetReset as BffText).copy()
                "ma-view" -> (widget.widgetReset as BffView).copy()
                "ma-accordion" -> (widget.widgetReset as BffAccordion).copy()
                "ma-youtube-player" -> (widget.widgetReset as BffYoutubePlayer).copy()
                "ma-circular-progress-bar" -> (widget.widgetReset as BffCircularProgressBar).copy()
                "ma-gallery" -> (widget.widgetReset as BffGallery).copy()
                "ma-video-player" -> (widget.widgetReset as BffVideoPlayer).copy()
                "ma-button" -> (widget.widgetReset as BffButton).copy()
                "ma-line-progress-bar" -> (widget.widgetReset as BffLineProgressBar).copy()
                else -> null
            }
            // A non-null widget passed to updateWidget clears onCreated and bumps the reload
            // state. subscribeWidget may therefore run the widget's on-create step again.
            updateWidget(action.target, widget = resetWidget)
        }
    }

    /**
     * showWidget and hideWidget change nothing but visibility, and the change runs only through
     * implementActions.
     */
    fun hideWidget(action: BffAction) {
        action.implementActions({ updateWidget(action.target, visible = false) }, this)
    }

    private fun initBP(then: () -> Unit) {
        // then runs only from the getAppMigrationInfo callback, after the supervisor subscription.
        getAppMigrationInfo(app.action.SupervisorSubscribeAction(this, then))
    }

    // Forces the widget (and the screen, when the key is the screen itself) to redraw.
    fun reloadWidget(key: String) {
        Log.d("LOGS", "----> LoadImage:reloadWidget screenKey=$screenKey, key=$key")
        // Both stores are tried, the plain widgets and the form widgets; a key missing from either
        // is skipped there.
        getBffWidget(key)?.updateReload()
        findFormWidget(key)?.updateReload()
        // Both screen objects get a new time. Reading bffScreen also stores an empty BffScreen for
        // screenKey when none is cached.
        if (key == screenKey) {
            bffScreen.updateCurrentTime()
            v4Screen.updateCurrentTime()
        }
    }

    /**
     * The params are decoded as a BffSerializableWidget only to read imageUrl. Missing params or a
     * null URL load nothing, and a decode error propagates to the caller.
     */
    fun loadImageByUrl(action: BffAction) {
        val params = action.params
        if (params != null) {
            val imageUrl = json.decodeFromJsonElement<BffSerializableWidget>(params).imageUrl
            if (imageUrl != null) {
                loadImage(imageUrl, action.target)
            }
        }
    }

    fun showWidget(action: BffAction) {
        action.implementActions({ updateWidget(action.target, visible = true) }, this)
    }

    /**
     * Without an application instance this returns a new empty map, so every key reads as absent.
     */
    fun getCachedBffScreens(): Map<String, BffScreen> =
        CoreApplication.INSTANCE?.getBffScreens() ?: LinkedHashMap()

    /**
     * audioPlayerKey is recorded before the INIT intent goes to the audio service. Without an
     * application context no intent is sent, but the key is still recorded.
     */
    fun initV4AudioPlayer(
        autoPlay: Boolean = false,
        player: V4AudioPlayer,
        action: String = "io.appmaster.audioplayer.action.INIT"
    ) {
        audioPlayerKey = player.key
        CoreApplication.INSTANCE?.context?.also { context ->
            context.sendAudioServiceIntent(action, isPlay = autoPlay, screenKey = screenKey, v4AudioPlayer = player)
        }
    }

    /**
     * Works like the v4 form but always sends the INIT action. A null player key is stored as
     * blank, which changeFragmentStatus treats as no player.
     */
    fun initAudioPlayer(
        autoPlay: Boolean,
        player: BffAudioPlayer
    ) {
        audioPlayerKey = player.key ?: ""
        CoreApplication.INSTANCE?.context?.also { context ->
            context.sendAudioServiceIntent(
                "io.appmaster.audioplayer.action.INIT",
                player,
                autoPlay,
                screenKey = screenKey
            )
        }
    }


    /**
     * Compose-observed flags through mutableStateOf delegates; loading starts as true.
     */
    var error: String? by mutableStateOf(null)
    var loading: Boolean by mutableStateOf(true)
    var refreshing: Boolean by mutableStateOf(false)

    /**
     * Reads the screen's live state from CoreApplication. Only a ScreenState.Ready whose data is a
     * T counts.
     */
    suspend inline fun <reified T> getTypedScreen(key: String, useCache: Boolean = true): T? {
        val screen = CoreApplication.INSTANCE
            ?.getBffScreens()
            ?.get(key)
            ?.state
            ?.value as? ScreenState.Ready<BffBaseScreen>
        // The safe cast gives null when the state is not Ready or the screen is of another type.
        var typedScreen = screen?.data as? T
        // Fall back to the cached screen when the live one is not ready
        if (useCache && typedScreen == null) {
            // getScreenFromCache tries the in-memory screen first and then the interactor's cache.
            // The stored screen JSON is decoded as T, and a decode failure throws to the caller.
            getScreenFromCache(key).screenWrapper?.screen?.let {
                typedScreen = json.decodeFromJsonElement<T>(it)
            }
        }
        return typedScreen
    }

    /**
     * Scoped by the current screenKey. Gives null when the application instance or the widget is
     * missing.
     */
    fun findFormWidget(key: String): BffFormWidget? =
        CoreApplication.INSTANCE?.getBffFormWidget(screenKey, key)

    /**
     * Re-read from CoreApplication on each access. Without an application instance a new empty map
     * comes back, and writes to it are not kept.
     */
    val formWidgets: MutableMap<String, BffFormWidget>
        get() = CoreApplication.INSTANCE?.getBffFormWidgets(screenKey) ?: mutableMapOf()

    /**
     * Puts each form widget's current value into a map keyed by widget key, then turns the map
     * into Request by a JSON round trip. A single widget whose formState is not Ready makes the
     * whole result null. Ready widgets whose value is not a WidgetInputValue are left out.
     */
    suspend inline fun <reified Request> getFormState(): Request? {
        val formWidgets = formWidgets
        val hashMap = HashMap<String, WidgetInputValue>()
        formWidgets.entries.forEach {
            val state = it.value.formState.state.value
            if (state is FormState.Ready) {
                // не обрабатываем внутренние формы тк они уже помещены выше
                if (state.value is WidgetInputValue) {
                    hashMap[it.key] = state.value
                }
            } else {
                return null
            }
        }

        // The map is encoded to a JSON object and decoded as Request, so Request's serial names
        // must match the widget keys for values to land.
        return json.encodeToJsonElement(hashMap).run {
            json.decodeFromJsonElement<Request>(this)
        }
    }

    /**
     * Builds the LocalFile on the IO dispatcher and returns at once. then runs straight away on
     * the caller's thread, before the file exists. callback is handed to BuildLocalFileTask.
     */
    fun beforeOnSelectFiles(
        widgetKey: String,
        uri: Uri,
        context: Context,
        availableSource: String = "gallery",
        callback: (LocalFile) -> Unit = {},
        then: () -> Unit = {}
    ) {
        coroutineScope.launch(Dispatchers.IO) {
            BuildLocalFileTask(
                this@BffViewModel,
                uri,
                context,
                widgetKey,
                availableSource,
                callback
            )
        }
        // Called without waiting for the coroutine launched above.
        then.invoke()

    }

    /**
     * The form the v4 file picker calls: id is the available source, onDeleted runs as then.
     */
    fun beforeOnSelectFiles(widgetKey: String, uri: Uri, context: Context, id: String, onDeleted: () -> Unit) =
        beforeOnSelectFiles(widgetKey, uri, context, availableSource = id, then = onDeleted)

    // Members used below that are declared in other sections of this class:
    //   fun getCachedBffScreens(): Map<String, BffScreen>
    //   fun findFormWidget(key: String): BffFormWidget?
    //   val screenName: String
    //   var screenNavigateAction: BffAction?
    //   var screenParams: BffNavigateActionParams?
    //   fun handleAction(action: BffAction)
    //   fun sendActionToSupervisor(params: BffSupervisorParams)
    //   fun updateFormWidget(...)
    //   fun onSelectedFiles(...)
    var disableBackButton: Boolean = false

    val messageLiveData = mutableStateOf("")

    var focusedWidgetKey: String = ""

    var appSettingsString: String = ""

    /**
     * Reads the whole content URI into memory, sorts it by MIME prefix and passes a LocalFile plus
     * its bytes to onSelectedFiles. Any exception, from the resolver or from onSelectedFiles, is
     * recorded and not rethrown. callback is then not reached through this path.
     */
    suspend fun buildLocalFile(
        uri: Uri,
        context: Context,
        widgetKey: String,
        availableSource: String,
        isFilePicker: Boolean,
        callback: (LocalFile) -> Unit
    ) {
        try {
            // The name may be null or blank; a generated name replaces it below.
            val fileName = uri.getFileName(context)
            val path = uri.path ?: ""
            // openInputStream can return null. Then the let block is skipped and nothing is
            // recorded.
            val bytes = context.contentResolver.openInputStream(uri)?.readBytes()
            // An unknown MIME type becomes empty and falls through to the file kind.
            val fileType = context.contentResolver.getType(uri) ?: ""

            bytes?.let {
                // Only the MIME prefix decides the kind: image/jpeg gives image, video/mp4 gives
                // video, and application/pdf gives file.
                val fileExtension = when {
                    fileType.startsWith("image") -> {
                        "image"
                    }

                    fileType.startsWith("video") -> {
                        "video"
                    }

                    else -> {
                        "file"
                    }
                }

                // A nameless file gets its kind and the current time in milliseconds, such as
                // video_<millis>.png. The .png suffix is used for every kind.
                val newFileName = if (fileName.isNullOrBlank()) {
                    "${fileExtension}_${System.currentTimeMillis()}.png"
                } else {
                    fileName
                }
                // _path is the URI's path component, or empty when it has none. _key ties the file
                // to widgetKey.
                val file = LocalFile(
                    _name = newFileName,
                    _type = fileExtension,
                    _key = widgetKey,
                    _availableSource = availableSource,
                    _path = path,
                )

                // images smaller than 1 MiB
                val compress = with(FileType) { fileExtension.isImage() } && bytes.size < 1048576

                // isFilePicker decides the route. The file either joins a file picker's list and
                // is uploaded, or it goes into a plain widget's state and to callback.
                onSelectedFiles(
                    localFile = file,
                    bytes = it,
                    widgetKey = widgetKey,
                    compressImage = compress,
                    isFilePicker = isFilePicker,
                    callback = callback
                )
            }
        } catch (e: Exception) {
            // Only recorded under a fixed tag; the user sees nothing from here.
            recordFirebaseException(e, "Upload file Error")
        }
    }

    /**
     * The picker's form: inputSource is the available source and the built file comes back through
     * callback, tied to no widget.
     */
    suspend fun buildLocalFile(uri: Uri, context: Context, inputSource: String, callback: (LocalFile) -> Unit) =
        buildLocalFile(uri, context, "", inputSource, false, callback)

    fun changeFragmentStatus(value: Boolean) {
        trycatch {
            isActiveFragment.value = value

            if (value) {
                // Becoming active while the audio service is not running: the stored player widget
                // is shown as stopped, and its currentTime is bumped so it redraws.
                if (audioPlayerKey.isNotBlank() && !AudioPlayerService.IS_SERVICE_RUNNING) {
                    val widget = getBffWidget(audioPlayerKey)
                    widget?.let {
                        if (widget.isPlaying.value) {
                            widget.isPlaying.value = false
                        }
                        widget.currentTime.value = System.currentTimeMillis()
                    }
                }

                // The loop runs over a copy, so removing from deferredActions during it cannot
                // disturb the iteration. handleAction only launches a coroutine, so the replayed
                // actions run after this loop ends.
                val deferredActionsCopy = ArrayList<BffAction>()
                deferredActionsCopy.addAll(deferredActions)
                deferredActionsCopy.forEach { action ->
                    handleAction(action)
                    deferredActions.remove(action)
                }
            } else {
                // Becoming inactive while the service runs: the service is asked to stop itself
                // when background playback is not allowed, and that decision is the service's.
                if (audioPlayerKey.isNotBlank() && AudioPlayerService.IS_SERVICE_RUNNING) {
                    CoreApplication.INSTANCE?.context?.sendAudioServiceIntent(
                        "io.appmaster.audioplayer.action.STOP_SELF_IF_NOT_ALLOW_PLAY_BACKGROUND",
                        screenKey = screenKey
                    )
                }
            }
        }
    }

    /**
     * Removes this screen's form widgets, widgets and screen state from CoreApplication. A blank
     * screenKey removes nothing, and exceptions here are dropped.
     */
    fun clearAllWidgets() {
        try {
            if (screenKey.isNotBlank()) {
                CoreApplication.INSTANCE?.clearBffFormWidgets(screenKey)
                CoreApplication.INSTANCE?.clearBffWidgets(screenKey)
                CoreApplication.INSTANCE?.resetBffScreen(screenKey)
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * Gives an empty map when the application instance, or the map for this screen, is missing.
     */
    fun getBffWidgetMap(): Map<String, BffWidget> {
        return CoreApplication.INSTANCE?.getBffWidgets(screenKey)
            ?: return mutableMapOf()
    }

    /**
     * The same map for callers that read it as a property.
     */
    @get:JvmName("bffWidgetMap")
    val bffWidgetMap: Map<String, BffWidget>
        get() = getBffWidgetMap()

    /**
     * Accessor forms of model, json and fullScreenVideoWidgetKey for callers that call them as
     * functions.
     */
    @JvmName("modelOrNull")
    fun getModel(): BffScreenWrapper? = model

    @JvmName("putModel")
    fun setModel(value: BffScreenWrapper?) {
        model = value
    }

    @JvmName("jsonInstance")
    fun getJson(): Json = json

    @JvmName("putFullScreenVideoWidgetKey")
    fun setFullScreenVideoWidgetKey(key: String) {
        fullScreenVideoWidgetKey = key
    }

    /**
     * The v4 file picker's name for deleteUploadedFile.
     */
    fun removeFile(widgetKey: String, file: LocalFile) = deleteUploadedFile(widgetKey, file)

    /**
     * The end of a list came into view: the list's scroll-end event goes to the supervisor. An
     * unknown key sends nothing.
     */
    fun loadMore(widgetKey: String) {
        // The stored list's own elementType and bps go with the event, with the list key as
        // sender.
        val widget = getBffWidget(widgetKey) ?: return
        sendActionToSupervisor(
            BffSupervisorParams(
                _elementType = widget.elementType,
                _event = "on_scroll_end",
                _bps = widget.bps,
                _senderId = widgetKey
            )
        )
    }

    /**
     * Order matters here. pendingAction is set first, because screenNavigateAction reads it when
     * no parameters are given. Given parameters are used as they are, and the action's params are
     * then not read.
     */
    fun decodeScreenData(parameters: BffNavigateActionParams?) {
        trycatch {
            pendingAction = json.decodeFromString<BffAction>(screenData)
            navigateParams = parameters
                ?: json.decodeFromJsonElement<BffNavigateActionParams?>(screenNavigateAction!!.params!!)
        }
    }

    /**
     * screenKey comes from the screen field of navigateParams, whichever way decodeScreenData set
     * it.
     */
    fun decodeScreenParams(parameters: BffNavigateActionParams? = null) {
        trycatch {
            decodeScreenData(parameters)
            screenKey = screenParams!!.screen
        }
    }

    /**
     * An unknown key does nothing. The file leaves the picker's list and its bytes leave the byte
     * cache before the supervisor hears on_remove_file, with the removed file encoded as params.
     */
    fun deleteUploadedFile(widgetKey: String, item: LocalFile) {
        val widget = findFormWidget(widgetKey) ?: return
        widget.files.remove(item)
        ByteArrayCacheManager.removeByteArray(item.bytesKey)
        sendActionToSupervisor(
            BffSupervisorParams(
                _elementType = "ma-filepicker",
                _event = "on_remove_file",
                _bps = widget.bps,
                _senderId = widgetKey,
                _params = json.encodeToJsonElement(item)
            )
        )
    }

    /**
     * The app trigger runs on the IO dispatcher. The workflowData collector in init calls this for
     * each emitted event.
     */
    fun executeWorkflow(event: String, params: JsonElement?) {
        coroutineScope.launch(Dispatchers.IO) {
            sendAppTriggerWithParams(event, params)
        }
    }

    /**
     * Exits the router of the Cicerone instance named by screenName.
     */
    fun exit() {
        ciceroneHolder.getCicerone(screenName).router.exit()
    }

    /**
     * An item of a custom checkbox group was ticked or unticked (the selection is already
     * updated): the group's change event goes to the supervisor with the item's model. An unknown
     * key sends nothing.
     */
    fun onCheckboxGroupItemClick(widgetKey: String, model: BffModel) {
        val widget = findFormWidget(widgetKey) ?: return
        sendActionToSupervisor(
            BffSupervisorParams(
                _elementType = widget.elementType,
                _event = "on_change",
                _bps = widget.bps,
                _senderId = widgetKey,
                _params = json.encodeToJsonElement(model)
            )
        )
    }

    /**
     * The widget is found by widget key alone, without screenKey. The files are appended and each
     * one is uploaded in its own IO coroutine. The supervisor hears on_select_files at once,
     * before any upload has finished.
     */
    fun filePickerOnSelctFiles(widgetKey: String, files: List<LocalFile>) {
        val formWidget = CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(widgetKey)

        if (formWidget != null) {
            formWidget.files.addAll(files)
            // Each upload swaps its file's entry for a loading copy and later for a done copy, so
            // the list shows progress per file.
            files.forEach { coroutineScope.launch(Dispatchers.IO) { uploadPickedFile(formWidget.files, it) } }
            sendActionToSupervisor(
                BffSupervisorParams(
                    _elementType = "ma-filepicker",
                    _event = "on_select_files",
                    _bps = formWidget.bps,
                    _senderId = widgetKey,
                )
            )
        }
    }

    /**
     * Read from BaseSDK on every access; nothing is cached here.
     */
    val appSettings: AppSettings?
        get() = BaseSDK.appSettings

    /**
     * Never gives null. A missing widget makes the !! throw, and the catch builds a hidden
     * placeholder with an empty key holding defaultValue, or an empty BffInput when that is null.
     * The placeholder is not stored, so changes made to it are lost.
     */
    fun getBffFormWidget(key: String, defaultValue: Any? = null): BffFormWidget {
        return try {
            findFormWidget(key)!!
        } catch (e: Exception) {
            BffFormWidget(
                key = "",
                elementType = "",
                validateMessage = mutableStateOf(""),
                visible = mutableStateOf(false),
                widget = defaultValue?.let { mutableStateOf(it) } ?: mutableStateOf(BffInput()),
                formKey = "",
                null,
                widgetsData = listOf(),
                model = mutableStateOf(BffModel()),
            )
        }
    }

    /**
     * Reading this property stores an empty BffScreen for screenKey when none is cached. Without
     * an application instance it returns a keyless BffScreen that is not stored.
     */
    val bffScreen: BffScreen get() {
        if (getCachedBffScreens().containsKey(screenKey).not()) {
            CoreApplication.INSTANCE?.putBffScreen(screenKey, BffScreen(screenKey))
        }
        return CoreApplication.INSTANCE?.getBffScreen(screenKey)
            ?: BffScreen(key = "")
    }

    fun getBffWidget(key: String): BffWidget? {
        return CoreApplication.INSTANCE?.getBffWidget(screenKey, key)
    }

    /**
     * A known enum id sends its values to the form widget and clears the widget's loading flag; an
     * unknown id changes nothing. Both paths return true.
     */
    fun getEnumValues(enumId: String, widgetKey: String): Boolean {
        CoreApplication.INSTANCE?.appSettings?.getEnums()?.let {
            it[enumId]?.let { bffEnum ->
                updateFormWidget(widgetKey, enumValues = bffEnum.values, loading = false)
                return true
            }
        }
        return true
    }

    /**
     * Decodes the params of the first module with this name from CoreApplication.modules as T. No
     * match or null params give null, and a decode failure throws.
     */
    inline fun <reified T> getModuleParams(name: String): T? {
        return getModules()?.find { it.name == name }?.params?.let { jsonObject ->
            json.decodeFromJsonElement<T>(jsonObject)
        }
    }

    /**
     * Searches appSettings.getModules(). getModules and getModuleParams read
     * CoreApplication.modules instead.
     */
    fun getModule(name: String): BffModule? {
        return CoreApplication.INSTANCE?.appSettings?.getModules()?.find { it.name == name }
    }

    fun getModules(): List<BffModule>? {
        return CoreApplication.INSTANCE?.modules
    }

    /**
     * The in-memory screen comes first. When it has no wrapper, the interactor's cache is asked,
     * and when that has none, an empty BffScreenActionWrapper is returned. The result is never
     * null.
     */
    suspend fun getScreenFromCache(screenKey: String): BffScreenActionWrapper {
        val inMemoryScreen = BffScreenActionWrapper(CoreApplication.INSTANCE?.getInMemoryScreen(screenKey))
        return if (inMemoryScreen.screenWrapper != null) inMemoryScreen else screenInteractor.getScreenCache(screenKey) ?: BffScreenActionWrapper()
    }

    suspend fun getScreenModel(
        isUpdate: Boolean, isUseCache: Boolean, screenId: String?, ready: (String) -> Unit
    ) {
        // A failed refresh logs the exception, clears the refresh flag and keeps the screen
        // already shown. A failed first load replaces it with an error screen.
        fun showError(e: Exception) {
            if (isUpdate) {
                isRefreshing.value = false
                e.printStackTrace()
            } else {
                setErrorScreenState("Can't load screen: $e", ErrorType.COMMON) {}
            }
        }

        // A blank screenKey is filled from the screen data first. A given screenId still overrides
        // it for this load.
        if (screenKey.isBlank()) {
            decodeScreenParams()
        }
        val key = screenId ?: screenKey

        // Without an application instance nothing happens and ready is never called.
        val app = CoreApplication.INSTANCE ?: return
        val appMode = BaseSDK.appMode
        var offlineModeItem = BpsOfflineMode.AUTO
        // When the app is not server-driven, only memory and the local cache are used and no
        // request is made. If neither has the screen, the state stays as it is and ready is not
        // called.
        if (!appMode.isServerDriven()) {
            var bffScreen = app.getInMemoryScreen(key)
            val isCacheAvailable = bffScreen != null
            if (bffScreen == null) {
                bffScreen = screenInteractor.getScreenCache(key)?.screenWrapper
            }
            if (bffScreen != null) {
                model = bffScreen
                // A hit from the local cache is copied into memory, so the next call finds it
                // there.
                if (!isCacheAvailable) {
                    app.putInMemoryScreen(key, bffScreen)
                }
                setReadyScreenState()
                ready(bffScreen.screenType)
            }
        } else {
            // In server-driven mode the stored offline preference decides whether the server is
            // asked. For example, OFFLINE with no cached screen on a first load shows the error
            // screen and sends no request. AUTO shows the loading screen and then asks the server.
            try {
                val prefs = AppPrefs(SDK.appRealm())
                val defaultOffMode = prefs.offlineMode
                // A stored value that matches no mode falls back to AUTO.
                offlineModeItem = BpsOfflineMode.values().firstOrNull {
                    it.jsonName == defaultOffMode
                } ?: BpsOfflineMode.AUTO
                val cachedScreenWrapper = getScreenFromCache(key)
                // A refresh always asks the server unless offline. A first load shows the cached
                // screen when it differs from model, and then still asks the server for a newer
                // one unless offline.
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
                        // The refresh flag is set only when the server is asked, and is cleared in
                        // the server callback once the response comes back.
                        isRefreshing.value = offlineModeItem != BpsOfflineMode.OFFLINE
                    }
                } else if (cachedScreenWrapper.screenWrapper != null && model != cachedScreenWrapper.screenWrapper) {
                    // model and the screen state are changed on the main thread, as they are in
                    // the server callback below.
                    withContext(Dispatchers.Main) {
                        val data = cachedScreenWrapper.screenWrapper!!
                        model = data
                        app.putInMemoryScreen(key, data)
                        setReadyScreenState()
                        ready(data.screenType)
                    }
                }

                if (offlineModeItem != BpsOfflineMode.OFFLINE) {
                    // isUseCache passes straight to the interactor. A response without a
                    // screenWrapper only clears the refresh flag.
                    screenInteractor.getScreenModel(key, isUseCache) { _, screenActionWrapper ->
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

    /**
     * Each of these wrappers launches on Main and passes this model to a top-level function of the
     * same name. The launch returns at once, so the action runs after the caller has returned.
     */
    open fun handleAction(action: BffAction) {
        coroutineScope.launch(Dispatchers.Main) {
            handleActionDelayed(action, this@BffViewModel)
        }
    }

    open fun handleAppScreenAction(action: BffAction) {
        coroutineScope.launch(Dispatchers.Main) {
            handleAppScreenAction(action, this@BffViewModel)
        }
    }

    open fun handleAudioPlayerAction(action: BffAction) {
        coroutineScope.launch(Dispatchers.Main) {
            handleAudioPlayerAction(action, this@BffViewModel)
        }
    }

    open fun handleMapAction(action: BffAction) {
        coroutineScope.launch(Dispatchers.Main) {
            handleMapAction(action, this@BffViewModel)
        }
    }

    open fun handleScreenAction(action: BffAction) {
        coroutineScope.launch(Dispatchers.Main) {
            handleScreenAction(action, this@BffViewModel)
        }
    }

    /**
     * The import alias keeps this call from resolving to the member handleVideoPlayerAction, which
     * would call itself.
     */
    open fun handleVideoPlayerAction(action: BffAction) {
        coroutineScope.launch(Dispatchers.Main) {
            runVideoPlayerAction(action)
        }
    }

    fun hideMessage() {
        errorMessage.value = ""
    }

    /**
     * Copies the app's locale into the global CoreApplication.APP_LOCALE.
     */
    fun initAppLocale() {
        val mLocalization = appInteractor.app.locale
        CoreApplication.APP_LOCALE = mLocalization
    }

    /**
     * Read-only views of pendingAction and navigateParams. setScreenNavigateAction and
     * setScreenParams write the same fields.
     */
    @Suppress("unused")
    val screenNavigateAction: BffAction?
        get() = pendingAction

    @Suppress("unused")
    val screenParams: BffNavigateActionParams?
        get() = navigateParams

    /**
     * Fetched from V4ScreenManager by screenKey on every read.
     */
    @Suppress("unused")
    val v4Screen: V4Screen get() = V4ScreenManager.getV4Screen(screenKey)
    /**
     * loadData passes this as refresh to getBffWithCacheOrDefaultStyle.
     */
    val isUpdateLiveData: MutableState<Boolean> = mutableStateOf(false)

    /**
     * Runs in this order: installation id, locale, server request data, then the style settings.
     * ready comes last in the chain, after the settings are available and the migration info
     * callback in initBP has run.
     */
    fun initWelviDex(
        force: Boolean = false, ready: () -> Unit = {}
    ) {
        appInteractor.initInstallationID()
        initAppLocale()
        initServerRequestData()
        initBffDefaultStyle(force) {
            initBP(ready)
        }
    }

    fun initBffDefaultStyle(force: Boolean, success: (settings: AppSettings) -> Unit) {
        Log.d("LOGS12", "CA:initBffDefaultStyle appSettings=${appSettings == null}, force=$force")
        // Settings already loaded are reused unless force is set. If getAppSettings throws,
        // success is never called, so ready in initWelviDex never runs.
        if (appSettings != null && !force) {
            success(appSettings!!)
        } else {
            // The load runs on SDK.dispatcher inside tryAsync, and success is handed to
            // AppSettingsLoader.
            coroutineScope.launch(SDK.dispatcher) {
                tryAsync {
                    AppSettingsLoader(this@BffViewModel, success).run()
                }
            }
        }
    }

    /**
     * Each call replaces the earlier data with the current app id and API URL.
     */
    fun initServerRequestData() {
        serverRequestData = BffServerRequestData(
            appInteractor.app.appId,
            appInteractor.environment.demoAppApiUrl
        )
    }

    /**
     * Looks at model only. The type check is false exactly when model is null.
     */
    fun isDataAndModelNotNull(): Boolean {
        return (model is BffScreenWrapper)
    }

    /**
     * The load runs on SDK.coroutineScope rather than this model's scope. The request depends on
     * queryParams, isUpdate and the interactor's isUseCache.
     */
    fun loadData(
        isUpdate: Boolean = false,
        modifiedQueryParams: Map<String, String>? = null,
        data: BffAction? = null,
        useCache: Boolean = false
    ) {
        if (screenKey.isEmpty()) decodeScreenParams()
        val isUseCache = screenInteractor.isUseCache()
        SDK.coroutineScope.launch {
            // The screen's metrics entry gets its domain, app id and token (the upload sends only
            // complete entries). Not by SaveDomainTask, whose getScreenModel loads the screen twice
            // more: each load merges the screen's widgets back over what screen_on_create set.
            runCatching {
                val domain = appInteractor.environment.demoAppApiUrl
                val appId = appInteractor.app.appId
                screenInteractor.saveDomain(screenKey, domain, appId, "Bearer ${preferenceInteractor.getAuthToken(domain, appId)}")
            }
            // Every failure ends in an offline screen built by BffConverterDefault, whether it is
            // thrown or returned as a non-success BffResult. So model is always set and the ready
            // state always follows.
            val result = runCatching {
                val response = if (isUseCache) {
                    // With caching on, isUpdateLiveData decides refresh and isUpdate marks a swipe
                    // refresh.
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
                when (response) {
                    is BffResult.Success -> {
                        // Only successful responses are saved, under the same query params and
                        // swipe flag as the request.
                        appInteractor.saveBff(
                            screenKey,
                            response.data,
                            queryParams = queryParams,
                            swipeRefresh = isUpdate
                        )
                        response.data
                    }

                    else -> {
                        // A failure that carries no throwable gets a generic one.
                        BffConverterDefault.createOfflineScreen(screenKey, response.throwable ?: Throwable("err"))
                    }
                }
            }.getOrElse { err ->
                BffConverterDefault.createOfflineScreen(screenKey, err)
            }
            // model gets the remote config applied, while bindBpData receives the unmodified
            // result. model is set on Main: the screen's composition reads it twice a pass.
            val configured = result.applyBffRemoteConfig(appInteractor)
            bindBpData(result)
            withContext(Dispatchers.Main) {
                model = configured
                setReadyScreenState()
            }
        }
    }

    /**
     * Keeps the screen as loaded in data, beside model, which holds it with the remote config
     * applied.
     */
    private fun bindBpData(screen: BffScreenWrapper) {
        data = screen
    }

    fun loadImage(imageUrl: String, key: String) {
        Log.d("LOGS", "----> LoadImage: $imageUrl, key=$key")
        if (imageUrl.isNotBlank()) {
            // The byte-cache key is the URL with its symbols removed, so one URL always maps to
            // one cache entry across widgets.
            val bytesKey = imageUrl.removeSymbols()
            Log.d("LOGS", "----> LoadImage: bytesKey=$bytesKey, key=$key")
            val bffWidget = getBffWidget(key)
            if (bffWidget != null) {
                Log.d("LOGS", "----> LoadImage: bytesKey=$bytesKey, bffWidget=$bffWidget, a=${bffWidget.bytesKey.value}")
                if (bffWidget.bytesKey.value != bytesKey) {
                    bffWidget.bytesKey.value = bytesKey
                }
            }
            // A form widget with the same key is pointed at the same bytes key.
            val formWidget = findFormWidget(key)
            if (formWidget != null && formWidget.bytesKey.value != bytesKey) {
                formWidget.bytesKey.value = bytesKey
            }
            // The download runs on SDK.coroutineScope and not on this model's scope.
            SDK.coroutineScope.launch {
                // A failed download (e.g. a 404) leaves the widget without bytes; the scope goes on.
                tryAsync {
                // A null result ends the task without touching the cache or the widgets.
                val bytes = screenInteractor.loadImageSync(imageUrl, key) ?: return@tryAsync
                ByteArrayCacheManager.cacheByteArray(bytesKey, bytes)
                // The key is the same before and after caching: a reload makes the widgets re-read it.
                // On the main thread: written from here while the screen's first composition still
                // runs, the reload is lost and the image never re-reads the cache.
                withContext(Dispatchers.Main) {
                getBffWidget(key)?.bytesKey?.value = bytesKey
                reloadWidget(key)
                }
                }
            }
        }
    }

    /**
     * Fetches the screen model through the interactor, forcing a fresh load when isUpdate is set,
     * and stores any returned wrapper in model. Unlike loadData, no ready state is set here, and
     * runCatching drops failures.
     */
    fun loadV4Settings(
        isUpdate: Boolean = false,
        modifiedQueryParams: Map<String, String>? = null,
        action: BffAction,
        useCache: Boolean = false
    ) {
        if (screenKey.isEmpty()) decodeScreenParams()
        val isUseCache = screenInteractor.isUseCache()
        SDK.coroutineScope.launch {
            runCatching {
                screenInteractor.getScreenModel(screenKey, isUseCache = isUseCache, force = isUpdate) { _, settings ->
                    settings.screenWrapper?.let { model = it }
                }
            }
        }
    }

    /**
     * logoutRequest runs in a coroutine on this model's scope.
     */
    fun logout(action: BffAction) {
        coroutineScope.launch {
            // pendingAction is set before the logout request is sent.
            pendingAction = action

            logoutRequest(action)
        }
    }

    /**
     * onDestroy runs first. This screen's stored widgets are then cleared while screenKey is still
     * set, and the local state is dropped after that.
     */
    override fun onCleared() {
        onDestroy()
        clearAllWidgets()
        pendingAction = null
        navigateParams = null
        data = null
        backStack.clear()
        // Cancelled before super.onCleared. Later launches on coroutineScope never start.
        coroutineScope.cancel()
        queryParams = emptyMap()
        accordionHashMap.clear()
        cachedValues.clear()
        deferredActions.clear()
        debounceJobs.clear()
        loadingImageUrls.clear()
        super.onCleared()
    }

    /**
     * A debounce per key: each call cancels the key's pending job and starts one that waits
     * debounce ms and then sends on_change. For example, with debounce 300 and calls at 0, 100 and
     * 250 ms, one event goes out at about 550 ms.
     */
    fun onDebounceTextChanged(
        debounce: Int,
        widget: BffWidgetWrapper,
        key: String,
        record: JsonElement?
    ) {
        val currentJob = debounceJobs[key]
        currentJob?.cancel()
        val job = coroutineScope.launch(Dispatchers.IO) {
            // Cancelling during the delay stops the send; once the delay is over the send goes
            // ahead.
            delay(debounce.toLong())
            sendActionToSupervisorFromWidget(widget, "on_change", key, record, null)
        }
        // A finished job stays in the map until the next call for the key cancels it, which has no
        // effect on a finished job.
        debounceJobs[key] = job
    }

    /**
     * Form used by the v4 option renderers: no record goes with the change.
     */
    fun onDebounceTextChanged(debounce: Int, widgetWrapper: V4WidgetWrapper, widgetKey: String) =
        onDebounceTextChanged(debounce, widgetWrapper, widgetKey, null)

    /**
     * Caches the bytes under a fresh random UUID, so each download has its own entry. It then sets
     * the file's key and size and awaits callback. then runs in finally even when caching or
     * callback throws, and the exception still propagates.
     */
    suspend fun onDownloadFile(
        localFile: LocalFile,
        bytes: ByteArray,
        callback: suspend (localFile: LocalFile) -> Unit,
        then: () -> Unit
    ) {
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

    /**
     * Uploads a picked file to the app's file store (/api/_files/). The list shows it loading, then
     * uploaded under the server's file id, or failed.
     */
    private suspend fun uploadPickedFile(files: MutableList<LocalFile>, localFile: LocalFile) {
        val loading = localFile.copy(_uploadingStatus = "loading")
        // Entries are matched by equality. If the file is no longer in the list, the list is left
        // alone but the upload still runs.
        files.indexOf(localFile).takeIf { it >= 0 }?.let { files[it] = loading }
        val uploaded = try {
            // Missing bytes count as a failed upload and are recorded like any other error.
            val bytes = ByteArrayCacheManager.getCachedByteArray(localFile.bytesKey) ?: throw IllegalStateException("No bytes")
            // A null response from the interactor also ends as a failure.
            uploadFileInteractor.uploadFile(localFile.name, bytes)?.let { json.decodeFromString<UploadedFileResponse>(it) }
        } catch (e: Exception) {
            recordFirebaseException(e, "Upload file Error")
            null
        }
        // On success the server's id replaces the local id. On failure the local id stays and the
        // status becomes fail.
        val done = loading.copy(_id = uploaded?.id ?: loading._id, _uploadingStatus = if (uploaded != null) SUCCESS_UPLOAD_STATUS else "fail")
        // The loading copy is looked up here. If it was removed during the upload, the result is
        // dropped.
        files.indexOf(loading).takeIf { it >= 0 }?.let { files[it] = done }
    }

    /**
     * Without an application instance only then runs. Otherwise the bytes are cached under
     * bytesKey, or under the key derived from widgetKey, and the file's key and size are set
     * before the route is chosen.
     */
    suspend fun onSelectedFiles(
        localFile: LocalFile,
        bytes: ByteArray,
        widgetKey: String,
        compressImage: Boolean = false,
        compressFormat: Bitmap.CompressFormat? = Bitmap.CompressFormat.PNG,
        isFilePicker: Boolean = false,
        bytesKey: String? = null,
        callback: (localFile: LocalFile) -> Unit = {},
        then: (() -> Unit)? = {}
    ) {
        val mainViewModel = CoreApplication.INSTANCE
        if (mainViewModel != null) {
            val key = bytesKey ?: widgetKey.toBytesKey()

            ByteArrayCacheManager.cacheByteArray(key, bytes)
            localFile.bytesKey = key
            localFile.countSize(bytes)

            // The file picker path appends to files, uploads the file and notifies the supervisor,
            // and callback is not invoked there.
            if (isFilePicker) {
                val filePickerWidget = mainViewModel.getBffFormWidgetByWidgetKey(widgetKey)
                if (filePickerWidget != null) {
                    filePickerWidget.files.add(localFile)
                    // The upload is awaited here, so the supervisor hears on_select_files only
                    // after it has finished or failed. filePickerOnSelctFiles instead notifies
                    // before its uploads end.
                    uploadPickedFile(filePickerWidget.files, localFile)

                    sendActionToSupervisor(
                        BffSupervisorParams(
                            _elementType = "ma-filepicker",
                            _event = "on_select_files",
                            _bps = filePickerWidget.bps,
                            _senderId = widgetKey
                        )
                    )
                }
            } else {
                // Found by widget key alone. If the widget exists, its localFile state gets the
                // file; callback runs either way.
                val bffWidget = mainViewModel.getBffWidgetByWidgetKey(widgetKey)
                bffWidget?.localFile?.value = localFile
                callback.invoke(localFile)
            }
        }
        // then runs on every path, with or without an application instance.
        then?.invoke()
    }

    /**
     * The signature pad screen's form: inputKey is the widget key, onSelectedFilesSaved runs once the
     * file is stored.
     */
    suspend fun onSelectedFiles(file: LocalFile, byteArray: ByteArray, inputKey: String, onSelectedFilesSaved: () -> Unit) =
        onSelectedFiles(file, byteArray, inputKey, callback = { onSelectedFilesSaved() })

    /**
     * Пробуем выполнить prefetch до перехода на целевое окно
     */
    fun prefetchScreenModel(action: BffAction) {
        // Without params nothing is prefetched. The params decode as BffPrefetchActionParams, and
        // getScreen() gives the key for the String overload.
        val params = action.params ?: return
        val prefetchParams = json.decodeFromJsonElement<BffPrefetchActionParams>(params)
        prefetchScreenModel(prefetchParams.getScreen())
    }

    /**
     * Saved in the background on SDK.coroutineScope. The appMigrationInfo field is not changed.
     */
    fun saveAppMigrationInfo(appMigrationInfo: AppMigrationInfo) {
        SDK.coroutineScope.launch {
            appInteractor.saveAppMigrationInfo(appMigrationInfo)
        }
    }

    /**
     * addToLast is passed to saveRenderTime in a coroutine on SDK.coroutineScope.
     */
    fun saveScreenRenderTime(renderTime: Long, addToLast: Boolean) {
        SDK.coroutineScope.launch {
            saveRenderTime(renderTime, addToLast)
        }
    }

    /**
     * Sends SET_PROGRESS with the new position to the audio service for this screen. Without an
     * application context nothing is sent.
     */
    fun seekTo(newPosition: Int) {
        val currentView =
                CoreApplication.INSTANCE?.context ?: return
        currentView.sendAudioServiceIntent(
            "io.appmaster.audioplayer.action.SET_PROGRESS",
            seekToPosition = newPosition,
            screenKey = screenKey
        )
    }

    /**
     * Publishes on the IO dispatcher and returns at once. sendActionAsync publishes within the
     * caller's coroutine instead, so the caller waits for the bus.
     */
    fun sendAction(action: BffAction) {
        coroutineScope.launch(Dispatchers.IO) {
            eventBus.sendAction(action)
        }
    }

    suspend fun sendActionAsync(action: BffAction) {
        eventBus.sendAction(action)
    }

    /**
     * The screenKey parameter shadows the field, so the action targets the given screen rather
     * than this model's. The key is a random UUID.
     */
    suspend fun sendActionToScreen(
        screenType: String,
        screenKey: String,
        action: BffActionType
    ) {
        eventBus.sendAction(
            BffAction(
                _key = UUID.randomUUID().toString(),
                _target = screenKey,
                _targetType = screenType,
                _action = action
            )
        )
    }

    /**
     * Непосредственно отправка события в супервизор
     */
    fun sendActionToSupervisor(params: BffSupervisorParams) {
        // Each supervisor event becomes one EXECUTE_BPS action targeting core.supervisor, with a
        // random key and the params encoded as JSON.
        sendAction(
            BffAction(
                UUID.randomUUID().toString(),
                "core.supervisor",
                "c-supervisor",
                BffActionType.EXECUTE_BPS,
                _params = json.encodeToJsonElement(params)
            )
        )
    }

    /**
     * Bypasses the event bus. It builds the same EXECUTE_BPS action and calls
     * handleCoreSupervisorAction directly on the view model held by CoreApplication. Without an
     * application instance or that view model nothing is sent.
     */
    fun sendActionToSupervisorAsync(params: BffSupervisorParams) {
        trycatch {
            val mainViewModel = (CoreApplication.INSTANCE ?: return@trycatch)
            val viewModel = mainViewModel.viewModel ?: return@trycatch
            val event = BffAction(
                UUID.randomUUID().toString(),
                "core.supervisor",
                "c-supervisor",
                BffActionType.EXECUTE_BPS,
                _params = json.encodeToJsonElement(params)
            )
            viewModel.handleCoreSupervisorAction(event)
        }
    }

    /**
     * The element type is the screen type from model; with no model the method returns without
     * sending. The sender is screenKey and the processes are this model's bps.
     */
    fun sendActionToSupervisorFromScreen(
        event: String, params: JsonElement? = null
    ) {
        if (screenKey.isBlank()) decodeScreenParams()
        sendActionToSupervisor(
            BffSupervisorParams(
                _elementType = model?.screenType ?: return,
                _event = event,
                _bps = this.bps,
                _senderId = this.screenKey,
                _params = params
            )
        )
    }

    /**
     * Element type and bps come from the widget wrapper. A null key sends under the widget's own
     * key.
     */
    fun sendActionToSupervisorFromWidget(
        widget: BffWidgetWrapper,
        event: String,
        key: String? = null,
        params: JsonElement? = null,
        itemParams: BffItemParams? = null
    ) {
        val supervisorParams = BffSupervisorParams(
            _elementType = widget.elementType,
            _event = event,
            _bps = widget.bps,
            _senderId = key ?: widget.key,
            _item = itemParams,
            _params = params
        )
        sendActionToSupervisor(supervisorParams)
    }

    /**
     * Builds the same parameters as the method above but delivers them through
     * sendActionToSupervisorAsync, which skips the bus.
     */
    fun sendActionToSupervisorFromWidgetAsync(
        widget: BffWidgetWrapper, action: String, widgetKey: String? = null,
        params: JsonElement? = null,
        item: BffItemParams? = null
    ) {
        val supervisorParams = BffSupervisorParams(
            _elementType = widget.elementType,
            _event = action,
            _bps = widget.bps,
            _senderId = widgetKey ?: widget.key,
            _item = item,
            _params = params,
        )
        sendActionToSupervisorAsync(supervisorParams)
    }

    /**
     * While ServerRequestTask runs, pendingAction holds this action, so anything reading
     * screenNavigateAction meanwhile sees the request.
     */
    fun serverRequest(action: BffAction) {
        coroutineScope.launch {
            pendingAction = action
            try {
                ServerRequestTask(action, this@BffViewModel).run()
                // pendingAction is cleared on both paths.
                pendingAction = null
            } catch (throwable: Throwable) {
                pendingAction = null
            }
        }
    }


  /**
   * setCenterAlActionParams and setShowAllPins write map state on the stored widget; an unknown
   * key does nothing.
   */
  fun setCenterAlActionParams(widgetKey: String, value: BffCenterAtActionParams) {
    getBffWidget(widgetKey)?.mapCenterAtActionParams?.value = value
  }

  fun setOnBackPressed(value: Boolean) {
    onBackPressed.value = value
  }

  // no-op by default
  open suspend fun setReadyScreenState() {
  }

  // no-op by default
  open suspend fun setReadyV4Screen(screen: BffScreenWrapper) {
  }

  /**
   * Writes the same field that decodeScreenData fills.
   */
  fun setScreenNavigateAction(action: BffAction?) {
    pendingAction = action
  }

  fun setScreenParams(params: BffNavigateActionParams?) {
    navigateParams = params
  }

  fun setShowAllPins(widgetKey: String, value: Boolean) {
    getBffWidget(widgetKey)?.mapShowAllPins?.value = value
  }

  fun setVideoFullScreen(value: Boolean) {
    isVideoFullScreen.value = value
  }

  /**
   * The text goes to the core app as a TOAST action with the encoded params, launched on IO.
   */
  fun showMessage(message: String) {
    coroutineScope.launch(Dispatchers.IO) {
      val action = BffToastActionParams(_text = message)
      val params = json.encodeToJsonElement(BffToastActionParams.serializer(), action)
      sendActionToCoreApp(BffActionType.TOAST, params)
    }
  }

  /**
   * The cache key is derived from the fixed text bytearray, not from the file. cacheLocalFile does
   * the work on IO.
   */
  suspend fun storeByteArray(
    localFile: LocalFile,
    bytes: ByteArray,
    callback: suspend (LocalFile) -> Unit
  ) {
    "bytearray".toBytesKey().let {
      withContext(Dispatchers.IO) {
        cacheLocalFile(it, bytes, localFile, callback = callback)
      }
    }
  }

  /**
   * Registers a form widget once per screen and key. The first call builds and stores a
   * BffFormWidget and subscribes its key to the bus; later calls only replace the focus requester.
   * Returns true only when the widget was created in this call.
   */
  fun subscribeFormWidget(
    formKey: String,
    widgetKey: String,
    widgetWrapper: BffWidgetWrapper,
    widget: Any,
    focusRequester: FocusRequester?,
    elementType: String?,
    widgetRenderData: WidgetRenderData?,
    runOnCreateAnyway: Boolean
  ): Boolean {
    var isNew = false
    try {
      val coreApp = CoreApplication.INSTANCE
      if (coreApp?.containsFormWidget(screenKey, widgetKey) != true) {
        subscribeToEventBus(widgetKey)
        // The initial loading and enabled flags come from the attributes, with false and true as
        // defaults.
        val attributes = widgetWrapper.attributes?.toBffInitialWidgetData(json)
        val type = elementType ?: widgetWrapper.elementType
        val formWidget = BffFormWidget(
          widgetKey,
          type,
          mutableStateOf(""),
          mutableStateOf(widgetWrapper.visible),
          mutableStateOf(widget),
          formKey,
          focusRequester,
          loading = mutableStateOf(attributes?.loading ?: false),
          enabled = mutableStateOf(attributes?.enabled ?: true),
          bps = widgetWrapper.bps,
        )

        // Select types copy their options and selected value into the form widget, and
        // multi-selects their selected values. A widget of another class under these types throws
        // before putFormWidget, so nothing is stored.
        if (BffTargetType.SELECT_WIDGETS.contains(widgetWrapper.elementType)) {
          val expanded = widget as BffSelect
          formWidget.widgetData.apply {
            clear()
            addAll(expanded.options)
          }
          formWidget.selectedValue.value = expanded.value
        }

        if (BffTargetType.MULTI_SELECT_WIDGETS.contains(widgetWrapper.elementType)) {
          val expanded = widget as BffMultiSelect
          formWidget.widgetData.apply {
            clear()
            addAll(expanded.options)
          }
          formWidget.selectedValues.apply {
            clear()
            addAll(expanded.value)
          }
        }

        CoreApplication.INSTANCE?.putFormWidget(screenKey, widgetKey, formWidget)

        isNew = true
      } else {
        findFormWidget(widgetKey)?.focusRequester = focusRequester
        isNew = false
      }

      // The on-create step runs only when forced or when render data is given, and only while
      // onCreated is false. onCreated is set inside the coroutine just before the step.
      findFormWidget(widgetKey)?.let { formWidget ->
        val value = formWidget.value.value
        // Launched on a new SDK scope, independent of this model's scope.
        SDK.createNewCoroutineScope().launch {
          if (!formWidget.onCreated && (runOnCreateAnyway || widgetRenderData != null)) {
            formWidget.onCreated = true
            widgetCreatedCoroutine(this@BffViewModel, widgetWrapper, widgetKey, widgetRenderData, null, screenKey)
          }
        }
      }
    } catch (e: Exception) {
      // failures while subscribing are ignored
    }
    return isNew
  }

  /**
   * Subscribes the screen key to the bus and stores an empty BffScreen for it when none is cached.
   * Always returns true.
   */
  fun subscribeScreen(): Boolean {
    if (screenKey.isBlank()) {
      decodeScreenParams()
    }

    subscribeToEventBus(screenKey)
    if (!getCachedBffScreens().containsKey(screenKey)) {
      CoreApplication.INSTANCE?.putBffScreen(screenKey, BffScreen(screenKey, ""))
    }

    return true
  }

  // keys already subscribed to the event bus
  open fun subscribeToEventBus(key: String) {
    // UNDISPATCHED starts the coroutine in this call and runs it up to its first suspension,
    // without waiting for the dispatcher.
    if (!backStack.contains(key)) {
      backStack.add(key)
      coroutineScope.launch(start = CoroutineStart.UNDISPATCHED) {
        eventBus.subscribe(key).collect(ActionCollector(this@BffViewModel))
      }
    }
  }

  /**
   * Registers a plain widget or refreshes a stored one. The store is the list's screen when
   * listWidgetRenderData gives one, otherwise this screen. The on-create step always receives this
   * model's screenKey.
   */
  fun subscribeWidget(
    widgetKey: String,
    widgetWrapper: BffWidgetWrapper,
    widget: Any,
    defaultImage: String?,
    isPlaying: Boolean,
    widgetRenderData: WidgetRenderData?,
    runOnCreateAnyway: Boolean,
    listWidgetRenderData: ListWidgetRenderData?
  ): Boolean {
    var target: BffWidget? = null
    // This local shadows the field for the lookup and the put below.
    val screenKey = listWidgetRenderData?.screenKey ?: this.screenKey
    val isWidgetCached = CoreApplication.INSTANCE?.containsWidget(screenKey, widgetKey) == true
    var isNew = false
    subscribeToEventBus(widgetKey)
    if (!isWidgetCached) {
      trycatch {
        // widgetReset keeps the first widget object, which handleWidgetResetState copies from, and
        // visibleReset keeps the first visibility. With a default image the bytes key is the same
        // symbol-stripped URL key loadImage uses; otherwise it is derived from the widget key.
        target = BffWidget(
          key = widgetKey,
          elementType = widgetWrapper.elementType,
          widget = mutableStateOf(widget),
          visible = mutableStateOf(widgetWrapper.visible),
          visibleReset = widgetWrapper.visible,
          widgetReset = widget,
          onCreated = false,
          isPlaying = mutableStateOf(isPlaying),
          bps = widgetWrapper.bps,
          bytesKey = mutableStateOf(defaultImage?.removeSymbols() ?: widgetKey.toBytesKey()),
          listWidgetKey = widgetRenderData?.listWidgetKey,
          item = widgetRenderData?.item ?: listWidgetRenderData?.item,
          itemIndex = widgetRenderData?.itemIndex ?: listWidgetRenderData?.itemIndex
        ).also {
          CoreApplication.INSTANCE?.putWidget(
            widgetKey = widgetKey,
            widget = it,
            screenKey = screenKey
          )

          // Image widgets with a default URL start the download at once.
          if (with(BffTargetType) { widgetWrapper.elementType.isBffImage() })
            coroutineScope.launch(Dispatchers.IO) {
              if (!defaultImage.isNullOrBlank())
                loadImage(defaultImage, widgetKey)
            }
        }
      }
      isNew = true
    } else {
      trycatch {
        // A stored widget gets its list placement refreshed on every call. An image widget whose
        // bytes key is still empty gets one and starts its download.
        target = getBffWidget(widgetKey)!!.also {
          val bytesKey = it.bytesKey.value
          it.listWidgetKey = widgetRenderData?.listWidgetKey
          it.item = widgetRenderData?.item ?: listWidgetRenderData?.item
          it.itemIndex = widgetRenderData?.itemIndex ?: listWidgetRenderData?.itemIndex
          if (with(BffTargetType) { widgetWrapper.elementType.isBffImage() } && bytesKey.isEmpty()) {
            it.bytesKey.value = defaultImage?.removeSymbols() ?: widgetKey.toBytesKey()
            if (!defaultImage.isNullOrBlank())
              loadImage(defaultImage, widgetKey)
          }
        }
      }
    }

    // onCreated is checked and set on this thread before the launch, so an immediate second call
    // does not start the step again.
    target?.also { data ->
      val value = data.value.value
      if (!data.onCreated && (runOnCreateAnyway || widgetRenderData != null)) {
        SDK.createNewCoroutineScope().launch {
          widgetCreatedCoroutine(this@BffViewModel, widgetWrapper, widgetKey, widgetRenderData, listWidgetRenderData, this@BffViewModel.screenKey)
        }
        data.onCreated = true
      }
    }

    return isNew
  }

  /**
   * Each non-null argument replaces one field of the stored form widget, and null leaves that
   * field alone. An unknown key does nothing.
   */
  fun updateFormWidget(
    inputKey: String,
    newTextFieldState: TextFieldState? = null,
    widgetsData: List<BffWidgetWrapper>? = null,
    enumValues: List<BffEnum>? = null,
    loading: Boolean? = null,
    visible: Boolean? = null,
    validateIcon: Boolean? = null,
    validateMessage: String? = null,
    validateStatus: BpsInputValidateStatus? = null,
    widget: Any? = null,
    removeFocus: Boolean? = null,
    dateTimeValue: Long? = null,
    sendOnChange: Boolean = false
  ) {
    // formWidgets is read from CoreApplication afresh on each access.
    if (formWidgets.containsKey(key = inputKey)) {
      val data = formWidgets[inputKey]!!

      // A text-field change also marks the widget as user-updated.
      if (newTextFieldState != null) {
        newTextFieldState.value?.also { data.value.value = it }
        newTextFieldState.values?.also { data.values = it.toMutableStateList() }
        newTextFieldState.validateMessage?.also { data.validateMessage.value = it }

        if (data.isUserUpdated.not())
          data.isUserUpdated = true
      }

      dateTimeValue?.also { data.dateTimeValue.value = it }
      // New child data also bumps currentTime so observers redraw.
      widgetsData?.also {
        data.widgetsData = it
        data.currentTime.value = System.currentTimeMillis()
      }
      enumValues?.also { data.enumValues.value = it }
      loading?.also { data.loading.value = it }
      visible?.also { data.visible.value = it }
      validateIcon?.also { data.validateIcon.value = it }
      validateMessage?.also { data.validateMessage.value = it }
      validateStatus?.also { data.validateStatus.value = it }
      widget?.also {
        data.widget.value = it
        data.updateReload()
      }

      widget?.also {
        data.widget.value = it
        data.onCreated = false

        data.updateReload()
      }

      removeFocus?.also { data.removeFocus.value = it }

      // The changed widget is written back to CoreApplication for this screen.
      CoreApplication.INSTANCE?.updateFormWidget(screenKey, inputKey, data)
    }
  }

  /**
   * Edits one slot of an array input. Removing at a valid index drops the value, its id and the
   * nested form widget stored under arrayWidgetKey. Otherwise values[index] is replaced, or the
   * value is appended with a new random id. For example, with [a, b], index 1 replaces b and index
   * 2 appends a third value. Always returns true.
   */
  fun updateFormWidgetArrayValues(
    value: String,
    index: Int,
    key: String,
    arrayWidgetKey: String,
    isRemove: Boolean
  ): Boolean {
    findFormWidget(key)?.also {
      if (isRemove && it.values.lastIndex >= index) {
        it.values.removeAt(index = index)
        it.valuesId.remove(element = arrayWidgetKey)
        if (formWidgets.containsKey(key = arrayWidgetKey))
          formWidgets.remove(key = arrayWidgetKey)
      } else {
        if (index < it.values.size && it.values.isNotEmpty())
          it.values[index] = value
        else {
          it.values.add(element = value)
          it.valuesId.add(element = UUID.randomUUID().toString())
        }
      }
    }

    return true
  }


    // Parses the incoming widget, merges it into the existing form widget and syncs its
    // visible, enabled and loading state.
    fun updateScreenAndMergeFormWidgets(widgetModel: BffWidgetWrapper) {
        trycatch {
            if (screenKey.isEmpty())
                decodeScreenParams()
            var widget: Any? = null
            val key = widgetModel.key
            // The stored form widget for this screen. When none exists yet, the attributes are
            // still parsed and the widget is registered at the end.
            val formWidget = CoreApplication.INSTANCE?.getBffFormWidget(screenKey, key)
            val widgetData: BffInitialWidgetData? =
                widgetModel.attributes?.toBffInitialWidgetData(json)
            // Each branch parses the attributes into its type, copies the stored widget, merges
            // the parsed values into the copy, and stores the copy only when it differed from the
            // parsed widget. Types not listed leave widget null, so nothing is merged or
            // registered.
            when (widgetModel.elementType) {
                in BffTargetType.FORM_INPUT_WIDGETS -> {
                    widget = widgetModel.attributes?.toBffInput(json)
                    widget?.apply {
                        formWidget?.run {
                            val formWidgetCopy = (this.widget.value as BffInput).copy()
                            if (formWidgetCopy != widget) {
                                // Merging into a copy leaves the live instance untouched until
                                // updateFormWidget swaps in the copy and bumps its reload state.
                                formWidgetCopy.mergeAll(this@apply)
                                updateFormWidget(key, widget = formWidgetCopy)
                            }
                        }
                    }
                }
                in (BffTargetType.FORM_INPUT_ARRAY_WIDGETS + listOf(
                    "ma-datepicker-array",
                    "ma-timepicker-array",
                    "ma-datetimepicker-array",
                    "ma-geopicker-array",
                    "ma-timespan-array"
                )) -> {
                    // The array picker types listed are added to FORM_INPUT_ARRAY_WIDGETS, so they
                    // parse as BffInputArray.
                    widget = widgetModel.attributes?.toBffInputArray(json)
                    widget?.apply {
                        formWidget?.run {
                            val formWidgetCopy = (this.widget.value as BffInputArray).copy()
                            if (formWidgetCopy != widget) {
                                formWidgetCopy.mergeAll(this@apply)
                                updateFormWidget(
                                    key,
                                    widget = formWidgetCopy
                                )
                            }
                        }
                    }
                }
                "ma-datetimepicker", "ma-datepicker", "ma-timepicker" -> {
                    widget = widgetModel.attributes?.toBffDatePicker(json)
                    widget?.apply {
                        formWidget?.run {
                            val formWidgetCopy = (this.widget.value as BffDatePicker).copy()
                            if (formWidgetCopy != widget) {
                                formWidgetCopy.mergeAll(this@apply)
                                updateFormWidget(
                                    key,
                                    widget = formWidgetCopy
                                )
                            }
                        }
                    }
                }
                "ma-select-enum-modal", "ma-select-enum-list", "ma-segment" -> {
                    widget = widgetModel.attributes?.toBffSelectEnum(json)
                    widget?.apply {
                        formWidget?.run {
                            val formWidgetCopy = (this.widget.value as BffSelectEnum).copy()
                            if (formWidgetCopy != widget) {
                                formWidgetCopy.mergeAll(this@apply)
                                updateFormWidget(
                                    key,
                                    widget = formWidgetCopy
                                )
                            }
                        }
                    }
                }
                "ma-multiselect-enum-modal", "ma-multiselect-enum-list", "ma-multi-segment" -> {
                    widget = widgetModel.attributes?.toBffMultiSelectEnum(json)
                    widget?.apply {
                        formWidget?.run {
                            val formWidgetCopy = (this.widget.value as BffMultiSelectEnum).copy()
                            if (formWidgetCopy != widget) {
                                formWidgetCopy.mergeAll(this@apply)
                                updateFormWidget(
                                    key,
                                    widget = formWidgetCopy
                                )
                            }
                        }
                    }
                }
                "ma-select-modal", "ma-select-list" -> {
                    widget = widgetModel.attributes?.toBffSelect(json)
                    widget?.apply {
                        formWidget?.run {
                            val formWidgetCopy = (this.widget.value as BffSelect).copy()
                            if (formWidgetCopy != widget) {
                                formWidgetCopy.mergeAll(this@apply)
                                updateFormWidget(key, widget = formWidgetCopy)
                            }
                        }
                    }
                }
                "ma-multiselect-modal", "ma-multiselect-list" -> {
                    widget = widgetModel.attributes?.toBffMultiSelect(json)
                    widget?.apply {
                        formWidget?.run {
                            val formWidgetCopy = (this.widget.value as BffMultiSelect).copy()
                            if (formWidgetCopy != widget) {
                                formWidgetCopy.mergeAll(this@apply)
                                updateFormWidget(key, widget = formWidgetCopy)
                            }
                        }
                    }
                }
                "ma-switch" -> {
                    widget = widgetModel.attributes?.toBffSwitch(json)
                    widget?.apply {
                        formWidget?.run {
                            val formWidgetCopy = (this.widget.value as BffSwitch).copy()
                            if (formWidgetCopy != widget) {
                                formWidgetCopy.mergeAll(this@apply)
                                updateFormWidget(key, widget = formWidgetCopy)
                            }
                        }
                    }
                }
                "ma-checkbox" -> {
                    widget = widgetModel.attributes?.toBffCheckbox(json)
                    widget?.apply {
                        formWidget?.run {
                            val formWidgetCopy = (this.widget.value as BffCheckbox).copy()
                            if (formWidgetCopy != widget) {
                                formWidgetCopy.mergeAll(this@apply)
                                updateFormWidget(key, widget = formWidgetCopy)
                            }
                        }
                    }
                }
                "ma-radio-button" -> {
                    widget = widgetModel.attributes?.toBffRadioButton(json)
                    widget?.apply {
                        formWidget?.run {
                            val formWidgetCopy = (this.widget.value as BffRadioButton).copy()
                            if (formWidgetCopy != widget) {
                                formWidgetCopy.mergeAll(this@apply)
                                updateFormWidget(key, widget = formWidgetCopy)
                            }
                        }
                    }
                }
                "ma-geopicker" -> {
                    widget = widgetModel.attributes?.toBffGeoPicker(json)
                    widget?.apply {
                        formWidget?.run {
                            val formWidgetCopy = (this.widget.value as BffGeoPicker).copy()
                            if (formWidgetCopy != widget) {
                                formWidgetCopy.mergeAll(this@apply)
                                updateFormWidget(key, widget = formWidgetCopy)
                            }
                        }
                    }
                }
                "ma-filepicker" -> {
                    widget = widgetModel.attributes?.toBffFilePicker(json)
                    widget?.apply {
                        formWidget?.run {
                            val formWidgetCopy = (this.widget.value as BffFilePicker).copy()
                            if (formWidgetCopy != widget) {
                                formWidgetCopy.mergeAll(this@apply)
                                updateFormWidget(key, widget = formWidgetCopy)
                            }
                        }
                    }
                }
                "ma-filepicker-array" -> {
                    widget = widgetModel.attributes?.toBffFilePickerArray(json)
                    widget?.apply {
                        formWidget?.run {
                            val formWidgetCopy = (this.widget.value as BffFilePickerArray).copy()
                            if (formWidgetCopy != widget) {
                                formWidgetCopy.mergeAll(this@apply)
                                updateFormWidget(key, widget = formWidgetCopy)
                            }
                        }
                    }
                }
                "ma-slider-integer", "ma-slider-float", "ma-range-slider" -> {
                    widget = widgetModel.attributes?.toBffRangeSlider(json)
                    widget?.apply {
                        formWidget?.run {
                            val formWidgetCopy = (this.widget.value as BffRangeSlider).copy()
                            if (formWidgetCopy != widget) {
                                formWidgetCopy.mergeAll(this@apply)
                                updateFormWidget(key, widget = formWidgetCopy)
                            }
                        }
                    }
                }
                "ma-select-custom" -> {
                    widget = widgetModel.attributes?.toBffSelectCustom(json)
                    widget?.apply {
                        formWidget?.run {
                            val formWidgetCopy = (this.widget.value as BffSelectCustom).copy()
                            if (formWidgetCopy != widget) {
                                formWidgetCopy.mergeAll(this@apply)
                                updateFormWidget(key, widget = formWidgetCopy)
                            }
                        }
                    }
                }
                "ma-multiselect-custom" -> {
                    widget = widgetModel.attributes?.toBffMultiSelectCustom(json)
                    widget?.apply {
                        formWidget?.run {
                            val formWidgetCopy = (this.widget.value as BffMultiSelectCustom).copy()
                            if (formWidgetCopy != widget) {
                                formWidgetCopy.mergeAll(this@apply)
                                updateFormWidget(key, widget = formWidgetCopy)
                            }
                        }
                    }
                }
                "ma-timespan" -> {
                    widget = widgetModel.attributes?.toBffTimespan(json)
                    widget?.apply {
                        formWidget?.run {
                            val formWidgetCopy = (this.widget.value as BffTimespan).copy()
                            if (formWidgetCopy != widget) {
                                formWidgetCopy.mergeAll(this@apply)
                                updateFormWidget(key, widget = formWidgetCopy)
                            }
                        }
                    }
                }
            }
            // Visibility from the wrapper is applied first and then from the attributes, so the
            // attributes win when both are set. enabled and loading come only from the attributes.
            formWidget?.apply {
                if (widgetModel.isVisibleNotNull && visible.value != widgetModel.visible) {
                    visible.value = widgetModel.visible
                }
                widgetData?.let { data ->
                    if (data.isVisibleNotNull() && visible.value != data.visible)
                        visible.value = data.visible
                    if (data.isEnabledNotNull() && enabled.value != data.enabled)
                        enabled.value = data.enabled
                    if (data.isLoadingNotNull() && loading.value != data.loading)
                        loading.value = data.loading
                }
            }
            widget?.let {
                // Runs only when a branch parsed a widget, whether or not a form widget was stored
                // before.
                subscribeFormWidget3(key, widgetModel, it, elementType = widgetModel.elementType)
            }
        }
    }

    /*
     * This file shows part of the BffViewModel class. This part holds the screen update,
     * widget update and input validation logic, the workflow and debounce launchers,
     * the migration info loader, widget lookup with fallback, and the screen model prefetch.
     * Members used here and declared in other parts:
     *   fun decodeScreenParams(params: BffNavigateActionParams? = null)
     *   fun updateScreenAndMergeWidgets(wrapper: BffWidgetWrapper, data: ListWidgetRenderData? = null)
     *   fun findFormWidget(key: String): BffFormWidget?
     *   fun getCachedBffScreens(): Map<String, *>
     *   fun getBffWidgetMap(): Map<String, BffWidget>
     *   fun getBffWidget(key: String): BffWidget?
     *   var appMigrationInfo: AppMigrationInfo?
     *   fun sendAction(action: BffAction)
     *   fun subscribeToEventBus(key: String)
     */

    var workflowData = MutableSharedFlow<Triple<String, Int?, JsonElement?>>()

    /**
     * workflowData is declared just above, so it already holds its flow when this block runs. The
     * collector ignores the Int. A MutableSharedFlow with no replay or buffer drops any value
     * emitted while nothing collects.
     */
    init {
        // Each emitted event name runs its app trigger.
        coroutineScope.launch { workflowData.collect { (event, _, params) -> executeWorkflow(event, params) } }
    }


    /**
     * Merges only the sections a screen shows, so a hidden navbar, header or footer is skipped.
     * Tabs merge the navbar only, and map screens merge navbar, header and footer but no body.
     * Unknown types do nothing, and a screen object that does not match its type throws
     * ClassCastException.
     */
    fun updateScreenAndMergeWidgets(screenType: String, screen: BffBaseScreen) {
        when (screenType) {
            "mas-view" -> {
                screen as BffViewScreen
                if (screen.showNavbar) updateScreenAndMergeWidgets(screen.navbar)
                if (screen.showHeader) updateScreenAndMergeWidgets(screen.header)
                if (screen.showFooter) updateScreenAndMergeWidgets(screen.footer)
                updateScreenAndMergeWidgets(screen.view)
            }

            in BffTargetType.SHEET_SCREEN_TYPES + "mas-modal" -> {
                screen as BffSheetScreen
                if (screen.showHeader) updateScreenAndMergeWidgets(screen.header)
                if (screen.showFooter) updateScreenAndMergeWidgets(screen.footer)
                updateScreenAndMergeWidgets(screen.sheet)
            }

            "mas-tabs" -> {
                screen as BffTabScreen
                if (screen.showNavbar) updateScreenAndMergeWidgets(screen.navbar)
            }

            "mas-google-map",
            "mas-mapbox-map",
            "mas-map" -> {
                screen as BffMapScreen
                if (screen.showNavbar) updateScreenAndMergeWidgets(screen.navbar)
                if (screen.showHeader) updateScreenAndMergeWidgets(screen.header)
                if (screen.showFooter) updateScreenAndMergeWidgets(screen.footer)
            }
        }
    }

    /**
     * Replaces the cached screen with a new BffScreen carrying value, but only when one is cached
     * already. An uncached key is not added. Always returns true.
     */
    fun updateScreenValue(value: String): Boolean {
        if (screenKey.isBlank()) decodeScreenParams()
        if (getCachedBffScreens().containsKey(screenKey)) {
            CoreApplication.INSTANCE?.putBffScreen(
                screenKey, BffScreen(
                    key = screenKey, value = value
                )
            )
        }
        return true
    }

    /**
     * The main update for plain widgets: each non-null argument changes one part. A change to
     * value, widget, widgetReset or widgetData bumps the reload state once at the end. Unknown
     * keys are ignored. Any call for a known key, even one passing only nulls, marks the widget
     * user-updated and stores it back.
     */
    fun updateWidget(
        widgetKey: String,
        values: List<Int>? = null,
        widgetsData: List<BffWidgetWrapper?>? = null,
        widgetDataState: BffWidgetDataState? = null,
        widget: Any? = null,
        value: String? = null,
        visible: Boolean? = null,
        loading: Boolean? = null,
        enabled: Boolean? = null,
        widgetData: List<JsonElement>? = null,
        model: BffModel? = null,
        widgetReset: Any? = null,
    ) {
        if (widgetKey == "0okG5tnexU1VGRKRNmWSzM") Log.d(
            "LOGS2",
            "VME: updateWidget: $widgetKey, widget=${widget != null}, value=$value, containsKey=${getBffWidgetMap().containsKey(widgetKey)}"
        )
        if (!getBffWidgetMap().containsKey(widgetKey)) return
        
        val bffWidget = getBffWidget(widgetKey)!!
        if (!bffWidget.isUserUpdated) bffWidget.isUserUpdated = true
        
        // Set when the widget has to be reloaded after the update
        var shouldUpdate = false
        
        // values is applied only when it differs from the current list.
        if (bffWidget.values.value != values && values != null) {
            bffWidget.updateValues(values.toMutableList())
        }
        value?.let { 
            bffWidget.updateValue(it)
            shouldUpdate = true
        }
        widget?.let {
            bffWidget.widget.value = it
            // A new widget object clears onCreated, so subscribeWidget may run the on-create step
            // again for it.
            bffWidget.onCreated = false
            shouldUpdate = true
        }
        widgetReset?.let {
            bffWidget.widgetReset = it
            shouldUpdate = true
        }
        
        visible?.let { bffWidget.visible.value = it }
        loading?.let { bffWidget.loading.value = it }
        enabled?.let { bffWidget.enabled.value = it }
            
        widgetData?.let { 
            // widgetData is appended, not replaced, so passing the same list twice adds its items
            // twice.
            bffWidget.widgetData.addAll(it)
            shouldUpdate = true
        }

        model?.let { bffWidget.model.value = it }
        
        if (widgetKey == "IbE9ZbluySFHBKTiCnfENc") {
            Log.d(
                "LOGS2",
                "VME: updateWidget: $widgetKey, screenKey=$screenKey, updateTime=$shouldUpdate, new=$bffWidget, widget=$widget, bg=${(widget as? V4BaseWidget)?.backgroundColor}"
            )
        }
        
        if (shouldUpdate) {
            bffWidget.updateReload()
        }
        
        CoreApplication.INSTANCE?.updateBffWidget(screenKey, widgetKey, bffWidget)
    }

    /**
     * Form used by the V4 merge: the merged widget is stored and a changed text goes through
     * updateValue. updatedV4Widget is the same merged instance as widget.
     */
    fun updateWidget(key: String, widget: Any?, updateTextValue: String?, updatedV4Widget: V4BaseWidget?) {
        // updatedV4Widget is stored when it is not null, otherwise widget. A null updateTextValue
        // leaves the value alone.
        updateWidget(key, widget = updatedV4Widget ?: widget, value = updateTextValue)
    }

    /**
     * Form used by the legacy merge: data is the merged widget, text a changed title or null.
     */
    fun updateWidget(widgetKey: String, data: Any?, text: String? = null, widget: Any?) {
        // When both are given, widget is stored; data is used only when widget is null.
        updateWidget(widgetKey, widget = widget ?: data, value = text)
    }

    /**
     * Form used by the widget update actions: bffWidget is the already merged stored widget.
     */
    fun updateWidget(targetKey: String, bffWidget: Any?) {
        updateWidget(targetKey, widget = bffWidget)
    }

    /**
     * Form used by the widget update actions for form widgets: bffFormWidget is the merged one.
     */
    fun updateFormWidget(targetKey: String, bffFormWidget: Any?) {
        updateFormWidget(targetKey, widget = bffFormWidget)
    }

    /**
     * Form used by the widget action: error is validateIcon, helpMessage validateMessage,
     * helpVisible validateStatus and lostFocus removeFocus.
     */
    fun updateFormWidget(
        widgetKey: String,
        value: TextFieldState?,
        visibility: Boolean?,
        loading: Boolean?,
        error: Boolean?,
        helpMessage: String?,
        helpVisible: BpsInputValidateStatus?,
        widget: Any?,
        lostFocus: Boolean?
    ) {
        updateFormWidget(
            inputKey = widgetKey,
            newTextFieldState = value,
            visible = visibility,
            loading = loading,
            validateIcon = error,
            validateMessage = helpMessage,
            validateStatus = helpVisible,
            widget = widget,
            removeFocus = lostFocus
        )
    }

    /**
     * Returns the message of the first rule that fails, or an empty string; an unknown key passes.
     * The rules are checked in this order: required, minimum length (not for file pickers),
     * maximum length, then the file picker's minimum file count.
     */
    fun validateInputByKey(widgetKey: String): String {
        val currentWidget = findFormWidget(widgetKey)
        
        if (currentWidget != null) {
            // Array widgets count as empty when they hold no values. Others count as empty when
            // the value is blank or the date placeholder 0001-01-01 00:00:00. A null value does
            // not count as empty.
            val isEmpty = if (BffTargetType.SEND_ARRAY_WIDGETS.contains(currentWidget.elementType)) {
                currentWidget.values.isEmpty()
            } else {
                val value = currentWidget.value.value
                (value != null && value.isBlank()) || value == "0001-01-01 00:00:00"
            }
            
            if (currentWidget.isRequired && isEmpty) {
                return "Required field"
            }
            
            // For example, minLength 3 with the value ab gives Min length: 3 symbols. A null value
            // counts as length 0.
            if (currentWidget.elementType != "ma-filepicker" && currentWidget.minLength > 0 && (currentWidget.value.value?.length ?: 0) < currentWidget.minLength) {
                return "Min length: ${currentWidget.minLength} symbols"
            }
            
            // A maxLength of 0 or less turns this check off.
            if (currentWidget.maxLength > 0 && (currentWidget.value.value?.length ?: 0) > currentWidget.maxLength) {
                return "Max length: ${currentWidget.maxLength} symbols"
            }
            
            // For file pickers minLength is a file count, so minLength 2 with one file gives the
            // upload message.
            if (currentWidget.elementType == "ma-filepicker" && 
                currentWidget.minLength > 0 && 
                currentWidget.minLength > currentWidget.values.size) {
                return "Required to upload minimum ${currentWidget.minLength} files"
            }
        }
        return ""
    }

    /**
     * Emits two events in order, event and then blockEvent, with the same params, and the
     * collector in init runs each one. Each emit suspends until the collector has taken the value,
     * and the collector ignores the random Int.
     */
    fun executeWorkflow(
        event: String,
        blockEvent: String,
        params: JsonElement? = null,
    ) {
        coroutineScope.launch(Dispatchers.IO) {
            workflowData.emit(Triple(event, Random.nextInt(), params))
            workflowData.emit(Triple(blockEvent, Random.nextInt(), params))
        }
    }

    /**
     * The first call loads from the interactor and keeps the result, and later calls reuse it. A
     * null result is not kept, so the next call loads again. success runs inside the coroutine on
     * SDK.coroutineScope.
     */
    fun getAppMigrationInfo(success: (AppMigrationInfo?) -> Unit) {
        SDK.coroutineScope.launch {
            if (appMigrationInfo != null) {
                success(appMigrationInfo)
            } else {
                appMigrationInfo = appInteractor.getAppMigrationInfo()
                success(appMigrationInfo)
            }
        }
    }

    /**
     * Each action is launched separately on IO, so the order in which they reach the bus is not
     * fixed.
     */
    fun sendAction(actions: List<BffAction>) {
        actions.forEach { action ->
            sendAction(action)
        }
    }

    /**
     * The v4 form keeps the same cancel-and-replace rule per key, but the delayed work is
     * DelayedChangeAction. widgetIsChanging is set while the job runs and reset in finally, which
     * also runs on cancellation. A null record is sent as JsonNull.
     */
    fun onDebounceTextChanged(
        debounce: Int,
        widget: V4WidgetWrapper,
        key: String,
        record: JsonElement? = null,
    ) {
        debounceJobs[key]?.cancel()
        debounceJobs[key] = coroutineScope.launch(Dispatchers.IO) {
            try {
                widgetIsChanging.value = true
                DelayedChangeAction(debounce, this@BffViewModel, widget, key, record ?: JsonNull)
            } finally {
                widgetIsChanging.value = false
            }
        }
    }

    /**
     * Returns the widget for [key], or a placeholder widget holding [default]
     * when the widget cannot be found.
     */
    fun getBffWidget(key: String, default: Any): BffWidget {
        // The placeholder is not stored: it is invisible, has an empty key and holds empty values,
        // so updates to it are lost.
        return try {
            getBffWidget(key)!!
        } catch (e: Exception) {
            BffWidget(
                "",
                "",
                mutableStateOf(false),
                false,
                mutableStateOf(default),
                default,
                values = mutableStateOf(mutableListOf()),
                model = mutableStateOf(BffModel()),
                value = mutableStateOf(""),
                loading = mutableStateOf(false),
            )
        }
    }

    /**
     * Subscribes both the screen key and the shared app.screen key. The keyed overload subscribes
     * each of them at most once.
     */
    fun subscribeToEventBus() {
        if (screenKey.isBlank()) decodeScreenParams()
        subscribeToEventBus(screenKey)
        subscribeToEventBus("app.screen")
    }

    /**
     * Loads the screen model for [screenKey] in the background when the app runs server-driven.
     */
    fun prefetchScreenModel(screenKey: String) {
        // In other app modes nothing is prefetched.
        if (!BaseSDK.appMode.isServerDriven()) return
        
        SDK.coroutineScope.launch {
            try {
                CoreApplication.INSTANCE?.let { app ->
                    // With the cache on, the screen is also kept in the screen cache, so it opens
                    // without the server; a 304 brings no screen, and PutScreenOrLaunch reads it there.
                    screenInteractor.getScreenModel(screenKey, screenInteractor.isUseCache()) { _, screenActionWrapper ->
                        PutScreenOrLaunch(app, screenKey, this@BffViewModel, screenActionWrapper)
                    }
                }
            } catch (e: Exception) {
                // Exceptions from starting the request are recorded, and nothing is shown.
                recordFirebaseException(e)
            }
        }
    }
    // Builds supervisor action parameters from widgets and sends them, either directly or asynchronously.
    // A null key falls back to the widget's own key.

    fun sendActionToSupervisorFromWidget(widget: V4WidgetWrapper, event: String, key: String? = null,
                                         params: JsonElement? = null, itemParams: BffItemParams? = null) {
        // V4 wrappers send their type as elementType and pass no bps, unlike the BffWidgetWrapper
        // overloads.
        val supervisorParams = BffSupervisorParams(_elementType = widget.type, _event = event, _senderId = key ?: widget.key, _params = params, _item = itemParams)
        sendActionToSupervisor(supervisorParams)
    }

    fun sendActionToSupervisorFromWidgetAsync(widget: V4WidgetWrapper, action: String, widgetKey: String? = null,
                                              params: JsonElement? = null, item: BffItemParams? = null) {
        val supervisorParams = BffSupervisorParams(_elementType = widget.type, _event = action, _senderId = widgetKey ?: widget.key, _params = params, _item = item)
        sendActionToSupervisorAsync(supervisorParams)
    }

    /**
     * The caller supplies bps instead of taking it from the widget, and record travels as the
     * item's record.
     */
    fun sendActionToSupervisorFromWidget(widget: BffWidgetWrapper, event: String, bps: List<String>,
                                                 key: String? = null, record: JsonElement? = null) {
        val params = BffSupervisorParams(_event = event,
                                         _senderId = key ?: widget.key,
                                         _item = BffItemParams(record = record),
                                         _bps = bps,
                                         _elementType = widget.elementType)
        sendActionToSupervisor(params)
    }

    /**
     * Same as the overload above for v4 wrappers, with the wrapper's type as elementType.
     */
    fun sendActionToSupervisorFromWidget(widget: V4WidgetWrapper, event: String, bps: List<String>,
                                         key: String? = null, record: JsonElement? = null) {
        val params = BffSupervisorParams(_event = event,
            _senderId = key ?: widget.key,
            _item = BffItemParams(record = record),
            _bps = bps,
            _elementType = widget.type)
        sendActionToSupervisor(params)
    }

    /**
     * The sensor manager's requests (sensor.manager) are answered by runSensorAction.
     */
    open fun handleSensorAction(action: BffAction) = runSensorAction(action)

    /**
     * These hooks are empty here, so the base class ignores such actions until a subclass
     * overrides them.
     */
    open fun handleMapScreenAction(action: BffAction) {}

    open fun handleBarcodeScannerScreenAction(action: BffAction) {}

    open fun handleBluetoothAction(action: BffAction) {}

    open fun handleSignInModuleAction(action: BffAction) {}

    open fun handleFacebookSignInModuleAction(action: BffAction) {}

    open fun handleLinkedinSignInModuleAction(action: BffAction) {}

    open fun handleGoogleSignInModuleAction(action: BffAction) {}

    open fun handleAudioServiceAction(action: BffAction) {}

    open fun handleCoreServiceAction(action: BffAction) {}

    open fun handleCoreSupervisorAction(action: BffAction) {}

    open fun handleCoreAppAction(action: BffAction) {}

    /**
     * getScreenModel calls these state hooks; the base class shows nothing for them.
     */
    open fun setLoadingScreenState() {}

    open fun setErrorScreenState(errorMessage: String, errorType: ErrorType, retryAction: () -> Unit) {}

    /**
     * Merges one incoming widget description into the stored plain widget, then recurses into
     * children for container types. Types without a branch go to updateScreenAndMergeFormWidgets
     * instead.
     */
    fun updateScreenAndMergeWidgets(widgetModel: BffWidgetWrapper, listWidgetRenderData: ListWidgetRenderData? = null) {
        trycatch {
            if (screenKey.isEmpty()) {
                decodeScreenParams()
            }
            // Inside a list the stored key is the widget key plus the row index, so key title at
            // index 3 becomes title3. The store is the list's screen when one is given.
            val component = widgetModel.key + (listWidgetRenderData?.itemIndex ?: "")
            val currentBffWidget =
                CoreApplication.INSTANCE?.getBffWidget(listWidgetRenderData?.screenKey ?: screenKey, component)
            var baseWidget: Any? = null
            val schemeAttributes = widgetModel.attributes
            val baseWidgetAttributes = if (schemeAttributes != null) {
                schemeAttributes.toBffInitialWidgetData(
                    json
                )
            } else {
                null
            }
            // if current widget set 'onCreated' to false, and call it again
            if (listWidgetRenderData != null && listWidgetRenderData.resetOnCreate && currentBffWidget != null) {
                currentBffWidget.onCreated = false
            }

            // Each branch parses the attributes into its type, copies the stored widget, merges
            // the parsed values into the copy and stores it only when it differed. Parsing alone
            // sets baseWidget, so the widget is registered below even when nothing was stored
            // before.
            when (widgetModel.elementType) {
                "ma-icon" -> {
                    val tempWidget = widgetModel.attributes?.toBffIcon(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget.widget.value as BffIcon).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                    }
                }
                "ma-text" -> {
                    val tempWidget = widgetModel.attributes?.toBffText(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget.widget.value as BffText).copy()
                            if (layoutWidget != widget) {
                                // The title is compared before merging. A changed title is also
                                // passed as the value, and an unchanged one passes null.
                                val updateText = layoutWidget.title != widget.title
                                layoutWidget.mergeAll(widget)
                                val text = if (updateText) layoutWidget.title else null
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, text = text, widget = layoutWidget)
                            }
                        }
                    }
                }
                "ma-image", "ma-webimage" -> {
                    val tempWidget = widgetModel.attributes?.toBffWebImage(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget.widget.value as BffImage).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                    }
                }
                "ma-view" -> {
                    val tempWidget = widgetModel.attributes?.toBffView(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget.widget.value as BffView).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                    }
                }
                "ma-list" -> {
                    val tempWidget = widgetModel.attributes?.toBffList(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget.widget.value as BffList).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                        // Children are merged without listWidgetRenderData, so they use plain keys
                        // in this screen even inside a list. Of all the branches, only ma-stack
                        // passes the row data on.
                        widget.children.forEach {
                            updateScreenAndMergeWidgets(it)
                        }
                    }
                }
                "ma-grid" -> {
                    val tempWidget = widgetModel.attributes?.toBffGrid(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget.widget.value as BffGrid).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                        widget.children.forEach {
                            updateScreenAndMergeWidgets(it)
                        }
                    }
                }
                "ma-radio-list" -> {
                    val tempWidget = widgetModel.attributes?.toBffRadioList(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget.widget.value as BffRadioList).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                        widget.children.forEach {
                            updateScreenAndMergeWidgets(it)
                        }
                    }
                }
                "ma-checkbox-list" -> {
                    val tempWidget = widgetModel.attributes?.toBffCheckBoxList(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget.widget.value as BffCheckboxList).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                        widget.children.forEach {
                            updateScreenAndMergeWidgets(it)
                        }
                    }
                }
                "ma-date" -> {
                    val tempWidget = widgetModel.attributes?.toBffDateLabel(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget.widget.value as BffDateLabel).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                    }
                }
                "ma-video-player" -> {
                    val tempWidget = widgetModel.attributes?.toBffVideoPlayer(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget.widget.value as BffVideoPlayer).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                    }
                }
                "ma-mux-broadcast" -> {
                    val tempWidget = widgetModel.attributes?.toBffMuxBroadcast(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget.widget.value as BffMuxBroadcast).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                    }
                }
                "ma-audio-player" -> {
                    val tempWidget = widgetModel.attributes?.toBffAudioPlayer(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget.widget.value as BffAudioPlayer).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                    }
                }
                "ma-map" -> {
                    val tempWidget = widgetModel.attributes?.toBffMap(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget.widget.value as BffMap).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                    }
                }
                "ma-mapbox-nav-view" -> {
                    val tempWidget = widgetModel.attributes?.toBffMapboxNavigationView(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget.widget.value as BffMapboxNavigationView).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                    }
                }
                "ma-accordion" -> {
                    val tempWidget = widgetModel.attributes?.toBffAccordion(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget.widget.value as BffAccordion).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                        widget.children.forEach {
                            updateScreenAndMergeWidgets(it)
                        }
                    }
                }
                "ma-stack" -> {
                    val tempWidget = widgetModel.attributes?.toBffStack(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget.widget.value as BffStack).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                this.updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)

                                // After merging, if the copy's children still differ from the
                                // incoming ones, the live widget's children list is replaced by
                                // the incoming list and its time is bumped.
                                if (layoutWidget.children != widget.children) {
                                    currentBffWidget.children.clear()
                                    currentBffWidget.children.addAll(widget.children)

                                    currentBffWidget.updateCurrentTime()
                                }
                            }
                        }
                        widget.children.forEach {
                            updateScreenAndMergeWidgets(it, listWidgetRenderData)
                        }
                    }
                }
                "ma-rating" -> {
                    val tempWidget = widgetModel.attributes?.toBffRatingBar(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget.widget.value as BffRatingBar).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                    }
                }
                "ma-button" -> {
                    val tempWidget = widgetModel.attributes?.toBffButton(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget.widget.value as BffButton).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                    }
                }
                "ma-barcode-reader" -> {
                    val tempWidget = widgetModel.attributes?.toBffBarcodeReader(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget.widget.value as BffBarcodeReader).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                    }
                }
                "ma-dropdown" -> {
                    val tempWidget = widgetModel.attributes?.toBffDropdown(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget.widget.value as BffDropdown).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                    }
                }
                "ma-select-custom" -> {
                    val tempWidget = widgetModel.attributes?.toBffSelectCustom(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget.widget.value as BffSelectCustom).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                // Custom selects also merge their children into the copy; no other
                                // type does.
                                layoutWidget.mergeChildren(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                        widget.children.forEach {
                            updateScreenAndMergeWidgets(it)
                        }
                    }
                }
                "ma-multiselect-custom" -> {
                    val tempWidget = widgetModel.attributes?.toBffMultiSelectCustom(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget.widget.value as BffMultiSelectCustom).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                        widget.children.forEach {
                            updateScreenAndMergeWidgets(it)
                        }
                    }
                }
                "ma-circular-progress-bar" -> {
                    val tempWidget = widgetModel.attributes?.toBffCircularProgressBar(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget.widget.value as BffCircularProgressBar).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                    }
                }
                "ma-gallery" -> {
                    val tempWidget = widgetModel.attributes?.toBffGallery(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget.widget.value as BffGallery).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                    }
                }
                "ma-line-progress-bar" -> {
                    val tempWidget = widgetModel.attributes?.toBffLineProgressBar(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget.widget.value as BffLineProgressBar).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                    }
                }
                "ma-lottie-animation" -> {
                    val tempWidget = widgetModel.attributes?.toBffLottieAnimation(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget.widget.value as BffLottieAnimation).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                    }
                }
                "ma-chart-bar" -> {
                    val tempWidget = widgetModel.attributes?.toBffChartBar(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget.widget.value as BffChartBar).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                    }
                }
                "ma-chart-pie" -> {
                    val tempWidget = widgetModel.attributes?.toBffChartPie(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget.widget.value as BffChartPie).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                    }
                }
                "ma-chart-line" -> {
                    val tempWidget = widgetModel.attributes?.toBffChartLine(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget.widget.value as BffChartLine).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                    }
                }
                "ma-admob-banner" -> {
                    val tempWidget = widgetModel.attributes?.toBffAdmobBanner(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget.widget.value as BffAdmobBanner).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                    }
                }
                "ma-admob-native" -> {
                    val tempWidget = widgetModel.attributes?.toBffAdmobNative(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget.widget.value as BffAdmobNative).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                    }
                }
                "ma-signature-pad" -> {
                    val tempWidget = widgetModel.attributes?.toBffSignaturePad(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget.widget.value as BffSignaturePad).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                    }
                }
                "ma-form" -> {
                    val tempWidget = widgetModel.attributes?.toBffForm(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget.widget.value as BffForm).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                        widget.children.forEach {
                            updateScreenAndMergeWidgets(it)
                        }
                    }
                }
                "ma-webview" -> {
                    val tempWidget = widgetModel.attributes?.toBffWebView(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget.widget.value as BffWebView).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                    }
                }
                "ma-youtube-player" -> {
                    val tempWidget = widgetModel.attributes?.toBffYoutubePlayer(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget.widget.value as BffYoutubePlayer).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                    }
                }
                else -> {
                    // none widget type for merge
                    updateScreenAndMergeFormWidgets(widgetModel)
                    // Leaves the trycatch block, so the state sync and the registration below are
                    // skipped for form types.
                    return@trycatch
                }
            }

            // sync visible / enabled / loading states from the scheme into the live widget
            currentBffWidget?.let { uiWidget ->
                if (widgetModel.isVisibleNotNull && uiWidget.visible.value != widgetModel.visible) {
                    // visibleReset follows visible. The wrapper is applied first and then the
                    // attributes, so the attributes win when both are set.
                    uiWidget.visible.value = widgetModel.visible
                    uiWidget.visibleReset = widgetModel.visible
                }
                baseWidgetAttributes?.let { attributes ->
                    if (attributes.isVisibleNotNull() && uiWidget.visible.value != attributes.visible) {
                        uiWidget.visible.value = attributes.visible
                        uiWidget.visibleReset = attributes.visible
                    }
                    if (attributes.isEnabledNotNull() && uiWidget.enabled.value != attributes.enabled) {
                        uiWidget.enabled.value = attributes.enabled
                    }
                    if (attributes.isLoadingNotNull() && uiWidget.loading.value != attributes.loading) {
                        uiWidget.loading.value = attributes.loading
                    }
                }
            }

            // only widgets parsed by one of the branches above are subscribed
            if (baseWidget != null) {
                // The row index is appended here too, which matches the key used for the lookup
                // above.
                subscribeWidget3(
                    widgetKey = widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""),
                    widgetWrapper = widgetModel,
                    listRenderData = listWidgetRenderData
                )
            }
        }
    }
}
