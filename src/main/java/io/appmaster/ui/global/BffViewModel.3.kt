package io.appmaster.ui.global

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.screen.BffBaseScreen
import io.appmaster.sdk.entity.screen.ScreenState
import io.appmaster.sdk.entity.widget.LocalFile
import io.appmaster.ui.core.CoreApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

abstract class BffViewModel : ViewModel() {

    /**
     * Must be set before formWidgets or getFormWidget is used, or access throws.
     */
    lateinit var screenKey: String

    var error: String? by mutableStateOf(null)
    /**
     * Starts true.
     */
    var loading: Boolean by mutableStateOf(true)
    var refreshing: Boolean by mutableStateOf(false)

    @JvmField
    val coroutineScope: CoroutineScope = viewModelScope

    suspend inline fun <reified T> getTypedScreen(key: String, useCache: Boolean = true): T? {
        val screen = CoreApplication.INSTANCE
            ?.bffScreens
            ?.get(key)
            ?.state
            ?.value as? ScreenState.Ready<BffBaseScreen>
        var typedScreen = screen?.data as? T
        // Fall back to the cached screen when the live one is not ready
        if (useCache && typedScreen == null) {
            getScreenFromCache(key).screenWrapper?.screen?.let {
                typedScreen = json.decodeFromJsonElement<T>(it)
            }
        }
        return typedScreen
    }

    fun getFormWidget(key: String): BffFormWidget? =
        CoreApplication.INSTANCE?.getBffFormWidget(screenKey, key)

    /**
     * Fetched again on each read; without an application instance it is a fresh empty map, so
     * writes to it are lost.
     */
    val formWidgets: MutableMap<String, BffFormWidget>
        get() = CoreApplication.INSTANCE?.getBffFormWidgets(screenKey) ?: mutableMapOf()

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
                // One widget that is not Ready makes the whole form yield null, never a partial
                // request.
                return null
            }
        }

        // The map goes through JSON so widget keys line up with Request properties; a key with no
        // matching property, or a missing required one, can throw.
        return json.encodeToJsonElement(hashMap).run {
            json.decodeFromJsonElement<Request>(this)
        }
    }

    fun beforeOnSelectFiles(
        widgetKey: String,
        uri: Uri,
        context: Context,
        availableSource: String,
        callback: (LocalFile) -> Unit,
        then: () -> Unit
    ) {
        coroutineScope.launch(Dispatchers.IO) {
            BuildLocalFileTask(
                uri = uri,
                context = context,
                widgetKey = widgetKey,
                availableSource = availableSource,
                callbackLocalFile = callback
            ).invoke()
        }
        // This runs right away, before the file task finishes; it does not wait for the launched
        // work.
        then.invoke()

    }

}
