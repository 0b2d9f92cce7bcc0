package io.appmaster.ui.global

import android.util.Log
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import io.appmaster.sdk.base.BaseSDK
import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.AppMigrationInfo
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.BffWidgetDataState
import io.appmaster.sdk.entity.screen.BffBaseScreen
import io.appmaster.sdk.entity.screen.BffMapScreen
import io.appmaster.sdk.entity.screen.BffScreen
import io.appmaster.sdk.entity.screen.BffSheetScreen
import io.appmaster.sdk.entity.screen.BffTabScreen
import io.appmaster.sdk.entity.screen.BffViewScreen
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffTargetType
import io.appmaster.sdk.entity.v4.widget.V4BaseWidget
import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.sdk.model.interactor.base.IAppInteractor
import io.appmaster.sdk.model.interactor.base.IScreenInteractor
import io.appmaster.ui.app.recordFirebaseException
import io.appmaster.ui.core.CoreApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonElement
import toothpick.ktp.delegate.inject
import kotlin.random.Random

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
abstract class BffViewModel : ViewModel() {

    val appInteractor: IAppInteractor by inject()

    val screenInteractor: IScreenInteractor by inject()

    /**
     * Created with no replay and no buffer, so an emission made while nothing collects is dropped,
     * and emit suspends until every collector has taken it.
     */
    var workflowData = MutableSharedFlow<Triple<String, Int?, JsonElement?>>()

    private var screenKey = ""

    val coroutineScope = CoroutineScope(Dispatchers.IO)

    private val debounceJobs = hashMapOf<String, Job>()

    /**
     * Header, footer and navbar are merged only when their show flag is set, while view and sheet
     * bodies are always merged. Tab and map screens merge no body. Unknown types do nothing, and a
     * screen object that does not match its type fails the cast.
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

    fun updateScreenValue(value: String): Boolean {
        if (screenKey.isBlank()) decodeScreenParams()
        // Only a screen already cached under this key is replaced. An unknown key stores nothing.
        if (getCachedBffScreens().containsKey(screenKey)) {
            CoreApplication.INSTANCE?.putBffScreen(
                screenKey, BffScreen(
                    screenKey = screenKey, value = value
                )
            )
        }
        // Returns true whether or not a screen was stored.
        return true
    }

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
        // Keys missing from the widget map are ignored and nothing is stored.
        if (!getBffWidgetMap().containsKey(widgetKey)) return
        
        val bffWidget = getBffWidget(widgetKey)!!
        // Any call that passes the key check marks the widget as user-updated, even if it changes
        // no field.
        if (!bffWidget.isUserUpdated) bffWidget.isUserUpdated = true
        
        // Set when the widget has to be reloaded after the update
        var shouldUpdate = false
        
        // Values are replaced only when given and different. This alone does not set shouldUpdate,
        // so it triggers no reload.
        if (bffWidget.values != values && values != null) {
            bffWidget.updateValues(values)
        }
        value?.let { 
            bffWidget.updateValue(it)
            shouldUpdate = true
        }
        widget?.let {
            bffWidget.widget.value = it
            bffWidget.onCreated = false
            shouldUpdate = true
        }
        widgetReset?.let {
            bffWidget.widgetReset = it
            shouldUpdate = true
        }
        
        // Visibility, loading, enabled and model only set their state holders and never trigger a
        // reload.
        visible?.let { bffWidget.visible.value = it }
        loading?.let { bffWidget.loading.value = it }
        enabled?.let { bffWidget.enabled.value = it }
            
        widgetData?.let { 
            // Entries are appended, not replaced, so repeated calls accumulate data.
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
        
        // Stored in the application on every call that passes the key check, whether or not
        // anything changed.
        CoreApplication.INSTANCE?.updateBffWidget(screenKey, widgetKey, bffWidget)
    }

    fun validateInputByKey(widgetKey: String): String {
        val currentWidget = findFormWidget(widgetKey)
        
        if (currentWidget != null) {
            // Widgets in SEND_ARRAY_WIDGETS count as empty when their list is empty. Others count
            // as empty when the text is blank or equals "0001-01-01 00:00:00". A null value does
            // not count as empty here.
            val isEmpty = if (BffTargetType.SEND_ARRAY_WIDGETS.contains(currentWidget.elementType)) {
                currentWidget.values.isEmpty()
            } else {
                val value = currentWidget.value.value
                (value != null && value.isBlank()) || value == "0001-01-01 00:00:00"
            }
            
            // Checks run in order and the first failing rule's message is returned, so a required
            // empty field never reports a length error.
            if (currentWidget.isRequired && isEmpty) {
                return "Required field"
            }
            
            // A null value counts as length 0, so minLength 3 with a null value returns the min
            // length message.
            if (currentWidget.minLength > 0 && (currentWidget.value.value?.length ?: 0) < currentWidget.minLength) {
                return "Min length: ${currentWidget.minLength} symbols"
            }
            
            if (currentWidget.maxLength > 0 && (currentWidget.value.value?.length ?: 0) > currentWidget.maxLength) {
                return "Max length: ${currentWidget.maxLength} symbols"
            }
            
            // Here minLength counts entries in values rather than characters. For example,
            // minLength 2 with one entry gives this message.
            if (currentWidget.elementType == "ma-filepicker" && 
                currentWidget.minLength > 0 && 
                currentWidget.minLength > currentWidget.values.size) {
                return "Required to upload minimum ${currentWidget.minLength} files"
            }
        }
        // An empty string means the input passed, which includes keys with no matching form
        // widget.
        return ""
    }

    fun executeWorkflow(
        event: String,
        blockEvent: String,
        params: JsonElement? = null,
    ) {
        coroutineScope.launch(Dispatchers.IO) {
            // The random middle value makes two emissions with the same event and params differ as
            // triples.
            workflowData.emit(Triple(event, Random.nextInt(), params))
        }
    }

    fun getAppMigrationInfo(success: (AppMigrationInfo?) -> Unit) {
        SDK.coroutineScope.launch {
            // The first non-null result is cached and reused. A null result leads to a new fetch
            // on the next call. The callback runs inside SDK.coroutineScope.
            if (appMigrationInfo != null) {
                success(appMigrationInfo)
            } else {
                appMigrationInfo = appInteractor.getAppMigrationInfo()
                success(appMigrationInfo)
            }
        }
    }

    fun sendAction(actions: List<BffAction>) {
        actions.forEach { action ->
            sendAction(action)
        }
    }

    fun onDebounceTextChanged(
        debounce: Int,
        widget: V4WidgetWrapper,
        key: String,
        record: JsonElement? = null,
    ) {
        // Cancelling the pending job first means only the last call per key inside the window runs
        // the actions. With debounce 300 and keystrokes 100 ms apart, only the final keystroke
        // sends anything.
        debounceJobs[key]?.cancel()
        debounceJobs[key] = coroutineScope.launch(Dispatchers.IO) {
            try {
                widgetIsChanging.value = true
                delay(debounce.toLong())

                widget.actions?.forEach { v4Action ->
                    v4Action.action?.let { _ ->
                        sendActionAndSync(v4Action, newBlockEvent(widget, key), record)
                    }
                }
            } finally {
                // Reset in finally so the flag also clears when a newer call cancels this job
                // during delay.
                widgetIsChanging.value = false
            }
        }
    }

    /**
     * Returns the widget for [key], or a placeholder widget holding [default]
     * when the widget cannot be found.
     */
    fun getBffWidget(key: String, default: Any): BffWidget {
        return try {
            // Any exception, including a missing widget, yields a placeholder with empty key and
            // type.
            getBffWidget(key)!!
        } catch (e: Exception) {
            BffWidget(
                "",
                "",
                mutableStateOf(false),
                false,
                mutableStateOf(default),
                default,
                values = emptyList(),
                model = mutableStateOf(BffModel()),
                value = mutableStateOf(""),
                loading = mutableStateOf(false),
            )
        }
    }

    fun subscribeToEventBus() {
        if (screenKey.isBlank()) decodeScreenParams()
        // Listens both on this screen's key and on the shared "app.screen" key.
        subscribeToEventBus(screenKey)
        subscribeToEventBus("app.screen")
    }

    /**
     * Loads the screen model for [screenKey] in the background when the app runs server-driven.
     */
    fun prefetchScreenModel(screenKey: String) {
        // Does nothing unless the app runs server-driven.
        if (!BaseSDK.appMode.isServerDriven()) return
        
        SDK.coroutineScope.launch {
            try {
                CoreApplication.INSTANCE?.let { app ->
                    screenInteractor.getScreenModel(screenKey) {
                        app.putOrLaunch(screenKey, this@BffViewModel)
                    }
                }
            } catch (e: Exception) {
                // Failures are recorded and not rethrown.
                recordFirebaseException(e)
            }
        }
    }
}
