package io.appmaster.ui.global

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.appmaster.sdk.base.BaseSDK
import io.appmaster.sdk.entity.AppMigrationInfo
import io.appmaster.sdk.entity.AppSettings
import io.appmaster.sdk.entity.BffAppVersion
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.module.BffModule
import io.appmaster.sdk.entity.screen.BffScreen
import io.appmaster.sdk.entity.screen.BffScreenWrapper
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.params.BffNavigateActionParams
import io.appmaster.sdk.entity.trigger.params.BffSupervisorParams
import io.appmaster.sdk.entity.widget.BffInput
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.sdk.entity.widget.FileType
import io.appmaster.sdk.entity.widget.LocalFile
import io.appmaster.sdk.model.interactor.base.IAppInteractor
import io.appmaster.sdk.utils.ByteArrayCacheManager
import io.appmaster.ui.app.ErrorHandler
import io.appmaster.ui.app.recordFirebaseException
import io.appmaster.ui.app.sendAudioServiceIntent
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.core.LocalCiceroneHolder
import io.appmaster.ui.service.AudioPlayerService
import io.appmaster.ui.util.getFileName
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import toothpick.ktp.delegate.inject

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
@Suppress("UNCHECKED_CAST")
abstract class BffViewModel : ViewModel() {
    var appVersion: BffAppVersion? = null

    var newAppVersion: BffAppVersion? = null

    val appInteractor: IAppInteractor by inject()
    var appMigrationInfo: AppMigrationInfo? = null

    val screenInteractor: IScreenInteractor by inject()

    private val screenData: String by inject()

    val ciceroneHolder: LocalCiceroneHolder by inject()

    val errorHandler: ErrorHandler by inject()

    val eventBus: EventBus by inject()

    val json: Json by inject()
    var model: BffScreenWrapper? = null
    var data: BffScreenWrapper? = null

    private val deferredActions = ArrayList<BffAction>()
    var disableBackButton: Boolean = false

    val activeFragment = mutableStateOf(true)

    private var bpsField: List<String> = listOf()

    var screenKey: String = ""

    val backgroundColorLiveData = mutableStateOf("")
    val messageLiveData = mutableStateOf("")
    private val onBackPressed = kotlinx.coroutines.flow.MutableStateFlow(false)

    var fullScreenVideoWidgetKey: String = ""

    var audioPlayerKey = ""

    val accordionHashMap = hashMapOf<String, Boolean>()

    /**
     * SupervisorJob keeps one failing child from cancelling its siblings. The handler sends
     * uncaught exceptions to Crashlytics. Children run on Main unless they name another
     * dispatcher.
     */
    val coroutineScope = CoroutineScope(
        SupervisorJob() + Dispatchers.Main + CoroutineExceptionHandler { _, exception ->
            FirebaseCrashlytics.getInstance().recordException(exception)
        }
    )

    var focusedWidgetKey: String = ""

    var appSettingsString: String = ""

    suspend fun buildLocalFile(
        uri: Uri,
        context: Context,
        widgetKey: String,
        availableSource: String,
        isFilePicker: Boolean,
        callback: (LocalFile) -> Unit
    ) {
        try {
            val fileName = getFileName(uri, context)
            val path = uri.path ?: ""
            val bytes = context.contentResolver.openInputStream(uri)?.readBytes()
            val fileType = context.contentResolver.getType(uri) ?: ""

            // If no stream can be opened, nothing is built and the callback is never called.
            bytes?.let {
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

                // A blank name falls back to the category plus a timestamp, e.g.
                // "image_1712345678901.png".
                val newFileName = if (fileName.isNullOrBlank()) {
                    "${fileExtension}_${System.currentTimeMillis()}.png"
                } else {
                    fileName
                }
                val file = LocalFile(
                    name = newFileName,
                    extension = fileExtension,
                    widgetKey = widgetKey,
                    availableSource = availableSource,
                    path = path,
                )

                // images smaller than 1 MiB
                val compress = FileType.isImage(fileExtension) && bytes.size < 1048576

                onSelectedFiles(
                    file = file,
                    bytes = it,
                    widgetKey = widgetKey,
                    doCompress = compress,
                    isFilePicker = isFilePicker,
                    callback = callback
                )
            }
        } catch (e: Exception) {
            // Any failure is recorded here, and the callback is not called.
            recordFirebaseException(e, "Upload file Error")
        }
    }

    fun changeFragmentStatus(value: Boolean) {
        trycatch {
            activeFragment.value = value

            if (value) {
                // On reactivation with the player service stopped, the widget's play state is
                // reset and currentTime is set to the current wall-clock millis.
                if (audioPlayerKey.isNotBlank() && !AudioPlayerService.IS_SERVICE_RUNNING) {
                    val widget = getBffWidget(audioPlayerKey)
                    widget?.let {
                        if (widget.isPlaying.value) {
                            widget.isPlaying.value = false
                        }
                        widget.currentTime.value = System.currentTimeMillis()
                    }
                }

                // Snapshot the queue before iterating, since handleAction may add to or remove
                // from the live list, and iterating that list directly could throw
                // ConcurrentModificationException. Each action is removed only after it is
                // handled, so actions queued during handling stay queued for the next activation.
                val deferredActionsCopy = ArrayList<BffAction>()
                deferredActionsCopy.addAll(getDeferredActions())
                deferredActionsCopy.forEach { action ->
                    handleAction(action)
                    getDeferredActions().remove(action)
                }
            } else {
                // On deactivation, asks the running service to stop if background play is not
                // allowed for this screen.
                if (audioPlayerKey.isNotBlank() && AudioPlayerService.IS_SERVICE_RUNNING) {
                    CoreApplication.INSTANCE?.context?.sendAudioServiceIntent(
                        "io.appmaster.audioplayer.action.STOP_SELF_IF_NOT_ALLOW_PLAY_BACKGROUND",
                        screenKey = screenKey
                    )
                }
            }
        }
    }

    fun clearAllWidgets() {
        try {
            // A blank key skips clearing, so other screens' caches are never touched. Exceptions
            // are swallowed.
            if (screenKey.isNotBlank()) {
                CoreApplication.INSTANCE?.clearBffFormWidgets(screenKey)
                CoreApplication.INSTANCE?.clearBffWidgets(screenKey)
                CoreApplication.INSTANCE?.resetBffScreen(screenKey)
            }
        } catch (ex: Exception) {
        }
    }

    fun getBffWidgetMap(): Map<String, BffWidget> {
        // Without an application instance, returns an empty map instead of null.
        return CoreApplication.INSTANCE?.getBffWidgets(screenKey)
            ?: return mutableMapOf()
    }

    fun decodeScreenData(parameters: BffNavigateActionParams?) {
        trycatch {
            // Fields are set inside trycatch, where a null params makes the !! throw. Explicit
            // parameters take precedence over params embedded in screenData.
            screenNavigateAction = json.decodeFromString<BffAction>(screenData)
            screenParams = parameters
                ?: json.decodeFromJsonElement<BffNavigateActionParams?>(screenNavigateAction!!.params!!)
        }
    }

    fun decodeScreenParams(parameters: BffNavigateActionParams?) {
        trycatch {
            decodeScreenData(parameters)
            // screenKey is assigned only after decoding, so the cache lookups keyed by it point at
            // this screen.
            screenKey = screenParams!!.screen
        }
    }

    fun deleteUploadedFile(widgetKey: String, item: LocalFile) {
        // An unknown widget key returns without touching cached bytes or notifying the supervisor.
        val widget = findFormWidget(widgetKey) ?: return
        widget.files.remove(item)
        // Frees the cached bytes before the supervisor is told the file is gone.
        ByteArrayCacheManager.removeByteArray(item.bytesKey)
        sendActionToSupervisor(
            BffSupervisorParams(
                sourceType = "ma-filepicker",
                sourceEvent = "on_remove_file",
                bps = widget.bps,
                sourceKey = widgetKey,
                params = json.encodeToJsonElement(item)
            )
        )
    }

    fun executeWorkflow(event: String, params: JsonElement?) {
        // Moves the trigger call off Main onto IO.
        coroutineScope.launch(Dispatchers.IO) {
            sendAppTriggerWithParams(event, params)
        }
    }

    fun exit() {
        ciceroneHolder.getCicerone(screenName).router.exit()
    }

    fun filePickerOnSelctFiles(widgetKey: String, files: List<LocalFile>) {
        val formWidget = CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(widgetKey)

        // An unknown widget key adds nothing and sends no event.
        if (formWidget != null) {
            formWidget.files.addAll(files)
            sendActionToSupervisor(
                BffSupervisorParams(
                    sourceType = "ma-filepicker",
                    sourceEvent = "on_select_files",
                    bps = formWidget.bps,
                    sourceKey = widgetKey,
                )
            )
        }
    }

    fun getAppSettings(): AppSettings? {
        return BaseSDK.appSettings
    }

    fun getBffFormWidget(key: String, defaultValue: Any?): BffFormWidget {
        return try {
            // A missing widget yields a detached placeholder with an empty key. Its data holds
            // defaultValue when one is given, otherwise an empty BffInput.
            findFormWidget(key)!!
        } catch (e: Exception) {
            BffFormWidget(
                key = "",
                type = "",
                value = mutableStateOf(""),
                error = mutableStateOf(false),
                data = defaultValue?.let { mutableStateOf(it) } ?: mutableStateOf(BffInput()),
                message = "",
                null,
                items = listOf(),
                bffModel = mutableStateOf(BffModel()),
            )
        }
    }

    fun getBffScreen(): BffScreen {
        // Creates and caches an empty screen on first access, so later calls return the same
        // instance.
        if (getCachedBffScreens().containsKey(screenKey).not()) {
            CoreApplication.INSTANCE?.putBffScreen(screenKey, BffScreen(screenKey))
        }
        // Falls back to a screen with an empty key when no application instance exists.
        return CoreApplication.INSTANCE?.getBffScreen(screenKey)
            ?: BffScreen(key = "")
    }

    fun getBffWidget(key: String): BffWidget? {
        return CoreApplication.INSTANCE?.getBffWidget(screenKey, key)
    }

    fun getBps(): List<String> {
        return bpsField
    }

    /**
     * Returns the live list, not a copy, and callers mutate it.
     */
    fun getDeferredActions(): MutableList<BffAction> {
        return this.deferredActions
    }

    /**
     * Returns true on every path, whether or not the enum exists.
     */
    fun getEnumValues(enumId: String, widgetKey: String): Boolean {
        CoreApplication.INSTANCE?.getAppSettings()?.enums?.let {
            it[enumId]?.let { bffEnum ->
                updateFormWidget(widgetKey = widgetKey, values = bffEnum.values, isLoading = false)
                return true
            }
        }
        return true
    }

    /**
     * inline with reified T lets the decoder use T's serializer. Returns null when the module is
     * absent or has no params.
     */
    inline fun <reified T> getModuleParams(name: String): T? {
        return getModules()?.find { it.name == name }?.params?.let { jsonObject ->
            json.decodeFromJsonElement<T>(jsonObject)
        }
    }

    fun getModule(name: String): BffModule? {
        return CoreApplication.INSTANCE?.getAppSettings()?.modules?.find { it.name == name }
    }

    fun getModules(): List<BffModule>? {
        return CoreApplication.INSTANCE?.getModules()
    }

    fun getOnBackPressed(): StateFlow<Boolean> {
        return this.onBackPressed
    }
}
