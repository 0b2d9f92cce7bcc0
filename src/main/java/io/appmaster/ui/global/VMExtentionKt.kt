package io.appmaster.ui.global

import android.util.Log

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.FocusRequester

import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.base.getSerializedWidget
import io.appmaster.sdk.base.toBffInitialWidgetData
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.trigger.BffTargetType
import io.appmaster.sdk.entity.v4.widget.V4BaseWidget
import io.appmaster.sdk.entity.v4.widget.V4Text
import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import io.appmaster.sdk.entity.widget.BffMultiSelect
import io.appmaster.sdk.entity.widget.BffSelect
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.component.ListWidgetRenderData
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.core.CoreApplication
import io.github.aakira.napier.Napier

import kotlinx.coroutines.launch
import kotlinx.serialization.serializer

inline fun <reified T> BffViewModel.merge(
    widgetModel: V4WidgetWrapper, renderData: ListWidgetRenderData? = null
): Any? {
    val anyWidget = getSerializedWidget(widgetModel) as? T
    // The lookup key is the widget key with the list item index appended, so each list row has its
    // own stored widget. Key "a" at index 3 gives "a3"; outside a list the suffix is empty and the
    // view model's screenKey is used.
    val oldBffWidget =
        CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, "${widgetModel.key}${renderData?.itemIndex ?: ""}")

    if (anyWidget is V4BaseWidget && oldBffWidget != null) {
        val aWidget = oldBffWidget.aWidget as V4BaseWidget
        val isNotEqual = !aWidget.isEqual(anyWidget)

        if (widgetModel.type == "checkboxGroup") {
            Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$oldBffWidget, widgetModel=$widgetModel")
        }

        var prevText: String? = null
        if (aWidget is V4Text && anyWidget is V4Text) {
            val aWidgetText = aWidget.text
            val anyWidgetText = anyWidget.text
            // prevText is set only when the incoming text differs and is not null, so updateWidget
            // gets a text only on a real text change.
            if (aWidgetText != anyWidgetText && anyWidget.isTextNotNull) prevText = anyWidgetText
        }
        if (isNotEqual) {
            // The stored widget is merged in place, and that same instance is handed to
            // updateWidget.
            aWidget.merge(anyWidget)
            val key = "${widgetModel.key}${renderData?.itemIndex ?: ""}"
            updateWidget(key, aWidget = aWidget, text = prevText, v4Widget = aWidget)
        }

        // обновим дочерние элементы если они изменились
        if (oldBffWidget.v4Children.toList() != widgetModel.view) {
            // Children are replaced whole and the time is refreshed, but only when the incoming
            // child list differs.
            oldBffWidget.v4Children.clear()
            oldBffWidget.v4Children.addAll(widgetModel.view)
            oldBffWidget.updateCurrentTime()
        }
    }

    // The decoded widget is returned even when nothing is stored; it is null when it is not a T.
    return anyWidget
}

inline fun <reified T> BffViewModel.mergeForm(
    widgetModel: V4WidgetWrapper, renderData: ListWidgetRenderData? = null
) : Any? {
    val state = widgetModel.state
    // A null state or a failed decode gives null, which skips the merge and is returned as is.
    val anyWidget: T? = if (state != null) {
        val json = SDK.json
        try {
            json.decodeFromJsonElement(json.serializersModule.serializer<T>(), state)
        } catch (e: Exception) {
            Log.d("LOGS", "JE: toModel, tag=${T::class.java.simpleName}, error=$e, model=$state ")
            Napier.e("Failed decode toModel: $state", e)
            null
        }
    } else {
        null
    }
    val oldBffFormWidget =
        CoreApplication.INSTANCE?.getBffFormWidget(renderData?.screenKey ?: screenKey, "${widgetModel.key}${renderData?.itemIndex ?: ""}")

    if (anyWidget is V4BaseWidget && oldBffFormWidget != null) {
        val mWidget = oldBffFormWidget.mWidget as V4BaseWidget
        if (!mWidget.isEqual(anyWidget)) {
            mWidget.merge(anyWidget)
            val key = "${widgetModel.key}${renderData?.itemIndex ?: ""}"
            if (key == "6rUPbLXNGtEGhyyQFtgwRs")
                Log.d("LOGS2", "VME: updateV4ScreenWidgets:2 mWidget3=${mWidget}")
            updateFormWidget(key, mWidget3 = mWidget)
        }
    }

    return anyWidget
}

fun BffViewModel.subscribeFormWidget3(
    widgetKey: String,
    widgetWrapper: BffWidgetWrapper,
    initialValue: Any?,
    keyboardState: FocusRequester?,
    elementType: String?,
    widgetRenderData: WidgetRenderData?,
    runOnCreateAnyway: Boolean
): BffFormWidget? {
    // Without render data the bps key falls back to the widget key.
    val bpsWidgetKey = widgetRenderData?.bpsWidgetKey ?: widgetKey
    var result: BffFormWidget? = null
    try {
        // A widget that is already registered only gets the new focus requester
        if (CoreApplication.INSTANCE?.containsFormWidget(screenKey, widgetKey) != true) {
            trycatch {
                // initialValue takes precedence; if both it and the serialized widget are null,
                // nothing is registered and result stays null.
                val value = initialValue ?: getSerializedWidget(widgetWrapper)
                if (value != null) {
                    subscribeToEventBus(widgetKey)

                    val initialWidgetData = widgetWrapper.attributes?.toBffInitialWidgetData(json)

                    val elementTypeFix = elementType ?: widgetWrapper.elementType

                    val widget = BffFormWidget(
                        widgetId = widgetKey,
                        elementType = elementTypeFix,
                        hint = mutableStateOf(""),
                        visible = mutableStateOf(widgetWrapper.visible),
                        mWidget3 = mutableStateOf(value),
                        focusRequester = keyboardState,
                        loading = mutableStateOf(initialWidgetData?.loading ?: false),
                        enabled = mutableStateOf(widgetWrapper.enabled ?: initialWidgetData?.enabled ?: true),
                        bps = widgetWrapper.bps,
                        bpsWidgetKey = bpsWidgetKey
                    )
                    if (BffTargetType.SELECT_WIDGETS.contains(widgetWrapper.elementType)) {
                        // Select types require the value to be a BffSelect; its options replace
                        // widgetData.
                        val bffSelect = value as BffSelect
                        widget.widgetData.clear()
                        widget.widgetData.addAll(bffSelect.options)
                        widget.selectedValue.value = bffSelect.value
                    }
                    if (BffTargetType.MULTI_SELECT_WIDGETS.contains(widgetWrapper.elementType)) {
                        val bffSelect = value as BffMultiSelect
                        widget.widgetData.clear()
                        widget.widgetData.addAll(bffSelect.options)
                        widget.selectedValues.clear()
                        widget.selectedValues.addAll(bffSelect.value)
                    }
                    CoreApplication.INSTANCE?.putFormWidget(screenKey, widgetKey, widget)
                    result = widget
                }
            }
        } else {
            val existingWidget = getBffFormWidget(widgetKey)
            existingWidget.focusRequester = keyboardState
            result = existingWidget
        }
        // The stored widget is read again after either branch, and its value must be a String. Any
        // exception in this block leaves result as already set.
        val mWidget = getBffFormWidget(widgetKey)
        val newValue = mWidget.value.value as String
        // The on-create sender runs in a new coroutine scope, so this function returns without
        // waiting for it.
        SDK.createNewCoroutineScope().launch(
            block = FormWidgetOnCreateSender(
                oldBffFormWidget = mWidget,
                runOnCreateAnyway = runOnCreateAnyway,
                widgetRenderData = widgetRenderData,
                viewModel = this@subscribeFormWidget3,
                widgetWrapper = widgetWrapper,
                bpsWidgetKey = bpsWidgetKey,
                newValue = newValue,
                widgetKey = widgetKey
            )
        )
    } catch (e: Exception) { }

    return result
}
