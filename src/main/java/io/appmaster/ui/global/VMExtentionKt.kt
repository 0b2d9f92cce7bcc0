/*
 * Builds, registers and refreshes the runtime state of screen widgets and form widgets for a
 * BffViewModel. The subscribe functions look a widget up in the CoreApplication registry by screen
 * key and widget key. When none exists they create and store a BffWidget or BffFormWidget from the
 * serialized wrapper; otherwise they refresh the stored one. In both cases they then launch an
 * on-create sender in a coroutine. The update and merge functions decode fresh wrapper state,
 * merge it in place into the stored widget when isEqual reports a difference, replace changed
 * child lists, copy the visible, enabled and loading flags, and finally resubscribe, with list
 * rows keyed by the wrapper key followed by the row index.
 */
package io.appmaster.ui.global

import android.util.Log
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.FocusRequester
import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.base.getSerializedWidget
import io.appmaster.sdk.base.toBffInitialWidgetData
import io.appmaster.sdk.base.toV4EnumInfo
import io.appmaster.sdk.base.toV4InitialWidgetData
import io.appmaster.sdk.base.toV4Option
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.trigger.BffTargetType
import io.appmaster.sdk.entity.v4.widget.V4Accordion
import io.appmaster.sdk.entity.v4.widget.V4AdmobBanner
import io.appmaster.sdk.entity.v4.widget.V4AudioPlayer
import io.appmaster.sdk.entity.v4.widget.V4Badge
import io.appmaster.sdk.entity.v4.widget.V4Barcode
import io.appmaster.sdk.entity.v4.widget.V4BarcodeReader
import io.appmaster.sdk.entity.v4.widget.V4BaseWidget
import io.appmaster.sdk.entity.v4.widget.V4Box
import io.appmaster.sdk.entity.v4.widget.V4Button
import io.appmaster.sdk.entity.v4.widget.V4Carousel
import io.appmaster.sdk.entity.v4.widget.V4ChartBar
import io.appmaster.sdk.entity.v4.widget.V4ChartLine
import io.appmaster.sdk.entity.v4.widget.V4ChartPie
import io.appmaster.sdk.entity.v4.widget.V4Checkbox
import io.appmaster.sdk.entity.v4.widget.V4CheckboxEnum
import io.appmaster.sdk.entity.v4.widget.V4CheckboxGroup
import io.appmaster.sdk.entity.v4.widget.V4ChoiceChip
import io.appmaster.sdk.entity.v4.widget.V4CircleProgress
import io.appmaster.sdk.entity.v4.widget.V4Container
import io.appmaster.sdk.entity.v4.widget.V4DatePickerPanel
import io.appmaster.sdk.entity.v4.widget.V4DateTimePicker
import io.appmaster.sdk.entity.v4.widget.V4Divider
import io.appmaster.sdk.entity.v4.widget.V4Dropdown
import io.appmaster.sdk.entity.v4.widget.V4FileUploader
import io.appmaster.sdk.entity.v4.widget.V4GoogleMap
import io.appmaster.sdk.entity.v4.widget.V4Grid
import io.appmaster.sdk.entity.v4.widget.V4Icon
import io.appmaster.sdk.entity.v4.widget.V4Image
import io.appmaster.sdk.entity.v4.widget.V4Input
import io.appmaster.sdk.entity.v4.widget.V4LineProgress
import io.appmaster.sdk.entity.v4.widget.V4List
import io.appmaster.sdk.entity.v4.widget.V4LocationPicker
import io.appmaster.sdk.entity.v4.widget.V4LottieAnimation
import io.appmaster.sdk.entity.v4.widget.V4Mapbox
import io.appmaster.sdk.entity.v4.widget.V4OrderedList
import io.appmaster.sdk.entity.v4.widget.V4PinInput
import io.appmaster.sdk.entity.v4.widget.V4RadioGroup
import io.appmaster.sdk.entity.v4.widget.V4RangeSlider
import io.appmaster.sdk.entity.v4.widget.V4Rate
import io.appmaster.sdk.entity.v4.widget.V4Select
import io.appmaster.sdk.entity.v4.widget.V4SelectEnum
import io.appmaster.sdk.entity.v4.widget.V4SelectRelation
import io.appmaster.sdk.entity.v4.widget.V4SignaturePad
import io.appmaster.sdk.entity.v4.widget.V4Switch
import io.appmaster.sdk.entity.v4.widget.V4Tabs
import io.appmaster.sdk.entity.v4.widget.V4Text
import io.appmaster.sdk.entity.v4.widget.V4Timer
import io.appmaster.sdk.entity.v4.widget.V4Timespan
import io.appmaster.sdk.entity.v4.widget.V4Timestamp
import io.appmaster.sdk.entity.v4.widget.V4ToggleIcon
import io.appmaster.sdk.entity.v4.widget.V4VideoPlayer
import io.appmaster.sdk.entity.v4.widget.V4WebView
import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import io.appmaster.sdk.entity.widget.BffImage
import io.appmaster.sdk.entity.widget.BffLottieAnimation
import io.appmaster.sdk.entity.widget.BffMultiSelect
import io.appmaster.sdk.entity.widget.BffSelect
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.sdk.util.removeSymbols
import io.appmaster.ui.app.toBytesKey
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.component.ListWidgetRenderData
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.core.CoreApplication
import io.github.aakira.napier.Napier
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.serializer

/**
 * Decodes the wrapper as T and, when a widget is already registered under the same key, merges the
 * decoded state into that stored instance instead of replacing it, so the object held in
 * widget.value stays the same one. Returns the decoded widget, or null when decoding yields
 * nothing of type T. The return value does not tell whether a merge happened.
 */
inline fun <reified T> BffViewModel.merge(
    widgetModel: V4WidgetWrapper, renderData: ListWidgetRenderData? = null
): Any? {
    // The safe cast with reified T turns a widget of another class into null rather than throwing.
    // A null here skips the whole merge block and is returned as is.
    val anyWidget = getSerializedWidget(widgetModel) as? T
    // Row widgets are stored under the wrapper key followed by the row index, on the list's own
    // screen when renderData names one. Example: key "btn" with itemIndex 2 gives "btn2"; without
    // renderData the key stays "btn" and the view model's screenKey is used.
    val oldBffWidget =
        CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, "${widgetModel.key}${renderData?.itemIndex ?: ""}")

    // Both conditions are needed: there must be a decoded V4 widget to merge from and a registered
    // widget to merge into. A widget seen for the first time is not created here; that is done by
    // the subscribe functions.
    if (anyWidget is V4BaseWidget && oldBffWidget != null) {
        // The stored state is cast without a check, so a registered widget whose state is not a
        // V4BaseWidget makes this line throw.
        val aWidget = oldBffWidget.widget.value as V4BaseWidget
        // Computed once, before any mutation, so the merge decision below rests on the comparison
        // of the untouched stored widget with the decoded one.
        val isNotEqual = !aWidget.isEqual(anyWidget)

        // Debug logging for checkboxGroup wrappers only; it reads the values and changes no state.
        if (widgetModel.type == "checkboxGroup") {
            Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$oldBffWidget, widgetModel=$widgetModel")
        }

        // prevText carries the new text only when it differs from the stored text and the decoded
        // widget reports its text as set. updateWidget can then refresh the text value, while a
        // text left unset by the new state keeps null. Example: stored "Hi" and new "Hello" with
        // text set give prevText "Hello"; equal texts give null.
        var prevText: String? = null
        if (aWidget is V4Text && anyWidget is V4Text) {
            val aWidgetText = aWidget.text
            val anyWidgetText = anyWidget.text
            if (aWidgetText != anyWidgetText && anyWidget.isTextNotNull) prevText = anyWidgetText
        }
        // The merge mutates the stored widget in place, and the same object is then passed as both
        // widget and updatedV4Widget, so updateWidget always works from the merged result.
        if (isNotEqual) {
            aWidget.merge(anyWidget)
            // Rebuilt with the same rule as the lookup key above, so updateWidget targets the same
            // row entry that was read.
            val key = "${widgetModel.key}${renderData?.itemIndex ?: ""}"
            updateWidget(key = key, widget = aWidget, updateTextValue = prevText, updatedV4Widget = aWidget)
        }

        // обновим дочерние элементы если они изменились
        if (oldBffWidget.v4Children.toList() != widgetModel.view) {
            // The comparison is on whole lists and runs whether or not the widget state changed.
            // Any difference in content or order clears the stored list and refills it from view,
            // so entries are never appended twice, and updateCurrentTime is then called on the
            // stored widget.
            oldBffWidget.v4Children.clear()
            oldBffWidget.v4Children.addAll(widgetModel.view)
            oldBffWidget.updateCurrentTime()
        }
    }

    // Returned even when nothing was merged, so callers get the decoded value in every case.
    return anyWidget
}

/**
 * Form-widget counterpart of merge. It decodes the wrapper's raw state JSON directly as T with the
 * SDK json and merges the result into the form widget registered under the same screen and row
 * key, then pushes the merged widget through updateFormWidget. Children and text values are not
 * handled here.
 */
inline fun <reified T> BffViewModel.mergeForm(
    widgetModel: V4WidgetWrapper, renderData: ListWidgetRenderData? = null
) : Any? {
    val state = widgetModel.state
    // A missing state yields null without a decode attempt. A decode failure is logged to both Log
    // and Napier and also yields null, so a malformed state never reaches the merge.
    val anyWidget: T? = if (state != null) {
        val json = SDK.json
        try {
            // The serializer is looked up in the json's serializersModule by the reified T, so T
            // must be a serializable type known to that module.
            json.decodeFromJsonElement(json.serializersModule.serializer<T>(), state)
        } catch (e: Exception) {
            Log.d("LOGS", "JE: toModel, tag=${T::class.java.simpleName}, error=$e, model=$state ")
            Napier.e("Failed decode toModel: $state", e)
            null
        }
    } else {
        null
    }
    // Same key rule as in merge: wrapper key plus row index, on renderData's screen when given,
    // else on the view model's screenKey.
    val oldBffFormWidget =
        CoreApplication.INSTANCE?.getBffFormWidget(renderData?.screenKey ?: screenKey, "${widgetModel.key}${renderData?.itemIndex ?: ""}")

    if (anyWidget is V4BaseWidget && oldBffFormWidget != null) {
        val mWidget = oldBffFormWidget.widget.value as V4BaseWidget
        // Merging only on a reported difference means unchanged state never calls
        // updateFormWidget.
        if (!mWidget.isEqual(anyWidget)) {
            mWidget.merge(anyWidget)
            val key = "${widgetModel.key}${renderData?.itemIndex ?: ""}"
            // Debug output for one fixed widget key only; it changes nothing.
            if (key == "6rUPbLXNGtEGhyyQFtgwRs")
                Log.d("LOGS2", "VME: updateV4ScreenWidgets:2 mWidget3=${mWidget}")
            // updateFormWidget receives the merged stored instance, not the freshly decoded one.
            updateFormWidget(key, widget = mWidget)
        }
    }

    // The decoded widget is returned whether or not a stored form widget existed to receive it.
    return anyWidget
}

/**
 * Registers a form widget for a BFF wrapper on first sight, or hands an already registered one the
 * new focus requester. In both cases it then launches FormWidgetOnCreateSender with the registered
 * widget. Returns the created or existing widget, or null when nothing was registered or an
 * exception stopped the block before result was set.
 */
fun BffViewModel.subscribeFormWidget3(
    widgetKey: String,
    widgetWrapper: BffWidgetWrapper,
    initialValue: Any? = null,
    keyboardState: FocusRequester? = null,
    elementType: String? = null,
    renderData: WidgetRenderData? = null,
    runOnCreateAnyway: Boolean = false
): BffFormWidget? {
    // Business-process key: the render data's bpsWidgetKey wins, otherwise the widget key itself.
    // It is stored on the new widget and passed to the on-create sender as widgetKey.
    val bpsWidgetKey = renderData?.bpsWidgetKey ?: widgetKey
    var result: BffFormWidget? = null
    // Any exception thrown in this block is caught by the empty catch at the end. The function
    // then returns whatever result held at that point instead of throwing.
    try {
        // A widget that is already registered only gets the new focus requester
        if (CoreApplication.INSTANCE?.containsFormWidget(screenKey, widgetKey) != true) {
            // Creation path. It is also taken when CoreApplication.INSTANCE is null, because the
            // check compares with true; in that case putFormWidget below is skipped by the safe
            // call and nothing is registered.
            trycatch {
                // An explicit initialValue takes precedence over deserializing the wrapper. If
                // both are null nothing is created, no event-bus subscription is made and result
                // stays null.
                val value = initialValue ?: getSerializedWidget(widgetWrapper)
                if (value != null) {
                    // The event-bus subscription is made only once a value exists and before the
                    // widget object is built.
                    subscribeToEventBus(widgetKey)

                    // Optional initial loading and enabled flags are read from the wrapper
                    // attributes with the view model's json; a wrapper without attributes leaves
                    // both to the defaults below.
                    val initialWidgetData = widgetWrapper.attributes?.toBffInitialWidgetData(json)

                    // elementTypeFix changes only the stored elementType; the select and
                    // multi-select checks below still test widgetWrapper.elementType.
                    val elementTypeFix = elementType ?: widgetWrapper.elementType

                    // Initial states: empty validation message, visibility from the wrapper,
                    // loading from the attributes or false, and enabled from the wrapper first,
                    // then the attributes, then true. Example: wrapper enabled null and attributes
                    // enabled false give false.
                    val widget = BffFormWidget(
                        key = widgetKey,
                        elementType = elementTypeFix,
                        validateMessage = mutableStateOf(""),
                        visible = mutableStateOf(widgetWrapper.visible),
                        widget = mutableStateOf(value),
                        focusRequester = keyboardState,
                        loading = mutableStateOf(initialWidgetData?.loading ?: false),
                        enabled = mutableStateOf(widgetWrapper.enabled ?: initialWidgetData?.enabled ?: true),
                        bps = widgetWrapper.bps,
                        bpsWidgetKey = bpsWidgetKey
                    )
                    // Select widgets must serialize to BffSelect, because the cast is unchecked.
                    // Their options replace widgetData and the serialized value becomes
                    // selectedValue, so the form widget starts with the serialized selection.
                    if (BffTargetType.SELECT_WIDGETS.contains(widgetWrapper.elementType)) {
                        val bffSelect = value as BffSelect
                        widget.widgetData.clear()
                        widget.widgetData.addAll(bffSelect.options)
                        widget.selectedValue.value = bffSelect.value
                    }
                    // Multi-select widgets must serialize to BffMultiSelect. Options and selected
                    // values are both cleared first and then filled, so a repeated setup never
                    // accumulates entries.
                    if (BffTargetType.MULTI_SELECT_WIDGETS.contains(widgetWrapper.elementType)) {
                        val bffSelect = value as BffMultiSelect
                        widget.widgetData.clear()
                        widget.widgetData.addAll(bffSelect.options)
                        widget.selectedValues.clear()
                        widget.selectedValues.addAll(bffSelect.value)
                    }
                    // Stored under the view model's screenKey and the plain widgetKey;
                    // containsFormWidget checks this same pair on the next call.
                    CoreApplication.INSTANCE?.putFormWidget(screenKey, widgetKey, widget)
                    result = widget
                }
            }
        } else {
            // Existing widget: only focusRequester is replaced, with null when no keyboard state
            // is passed. Its stored value, options and flags are kept as they are.
            val existingWidget = getBffFormWidget(widgetKey)
            existingWidget.focusRequester = keyboardState
            result = existingWidget
        }
        val mWidget = getBffFormWidget(widgetKey)
        // Read back from the registry after either branch, so the sender gets the stored widget.
        // The value is cast to String; a value of any other type throws here, and the empty catch
        // then keeps the sender from being launched.
        val newValue = mWidget.value.value as String
        // Launched in a fresh scope from SDK.createNewCoroutineScope on every call, not only after
        // creation. itemKey is the widget's current value, itemName the widget key, and
        // runOnCreateAnyway is forwarded unchanged.
        SDK.createNewCoroutineScope().launch {
            FormWidgetOnCreateSender(
                widget = mWidget,
                runOnCreateAnyway = runOnCreateAnyway,
                data = renderData,
                viewModel = this@subscribeFormWidget3,
                widgetWrapper = widgetWrapper,
                widgetKey = bpsWidgetKey,
                itemKey = newValue,
                itemName = widgetKey
            )
        }
    } catch (e: Exception) { }

    // Also reached after a swallowed exception, with result as last assigned.
    return result
}

/**
 * The same subscription for callers that name the render data `data`.
 */
fun BffViewModel.subscribeFormWidget3(
    widgetKey: String,
    widgetWrapper: BffWidgetWrapper,
    initialValue: Any? = null,
    data: WidgetRenderData?
): BffFormWidget? = subscribeFormWidget3(widgetKey, widgetWrapper, initialValue, renderData = data)

/**
 * The same subscription for callers that name the render data `widgetRenderData`.
 */
fun BffViewModel.subscribeFormWidget3(
    widgetKey: String,
    widgetWrapper: BffWidgetWrapper,
    initialValue: Any? = null,
    elementType: String? = null,
    widgetRenderData: WidgetRenderData?
): BffFormWidget? = subscribeFormWidget3(widgetKey, widgetWrapper, initialValue, elementType = elementType, renderData = widgetRenderData)

/**
 * V4 form-widget registration. When a form widget already exists for the screen and key it only
 * receives the focus requester. Otherwise the wrapper is deserialized in build mode, a
 * BffFormWidget is built from the wrapper state, options are preselected for select and enum
 * widgets, and the widget is stored. In both cases V4FormWidgetOnCreateSender is launched
 * afterwards. Returns the widget, or null when none could be built or an exception was swallowed.
 */
internal fun BffViewModel.subscribeFormWidgetV4(
    widgetKey: String,
    widgetWrapper: V4WidgetWrapper,
    value: Any? = null,
    focusRequester: FocusRequester? = null,
    elementType: String? = null,
    data: V4RenderData? = null,
    runOnCreateAnyway: Boolean = false,
): BffFormWidget? {
    var ans: BffFormWidget? = null
    // bpsID comes from the render data when present, otherwise it is the widget key;
    // updateV4ScreenFormWidgets passes no data, so it gets the row key.
    val bpsID = data?.bpsWidgetKey ?: widgetKey
    try {
        // Only an affirmative registry answer counts as existing; a null CoreApplication.INSTANCE
        // falls through to creation.
        if (CoreApplication.INSTANCE?.containsFormWidget(this.screenKey, widgetKey) == true) {
            val widget = this.getBffFormWidget(widgetKey)
            // Overwritten on every call, including with null from callers that pass no focus
            // requester.
            widget.focusRequester = focusRequester
            ans = widget
        } else
            trycatch {
                // A passed value skips deserialization. Otherwise the wrapper is serialized with
                // buildMode = true, and a null result leaves the trycatch block before any
                // subscription or registration, keeping ans null.
                val serializedWidget = value ?: (getSerializedWidget(
                    widgetWrapper,
                    buildMode = true
                ) ?: return@trycatch)
                // Subscribed only after a widget value is known to exist.
                this.subscribeToEventBus(widgetKey)
                // Initial visible, loading and enabled flags come from the wrapper's state; each
                // one falls back to a default below when the state or the field is missing.
                val initWidgetConfig = widgetWrapper.state?.toV4InitialWidgetData(this.json)
                // The explicit elementType wins over the wrapper type and decides which selection
                // block below runs.
                val type = elementType ?: widgetWrapper.type

                // Defaults are visible true, loading false and enabled true, with an empty
                // validation message and the key of the render data's business process.
                val bff = BffFormWidget(
                    key = widgetKey,
                    bpsWidgetKey = bpsID,
                    elementType = type,
                    validateMessage = mutableStateOf(""),
                    visible = mutableStateOf(initWidgetConfig?.visible ?: true),
                    widget = mutableStateOf(serializedWidget),
                    loading = mutableStateOf(initWidgetConfig?.loading ?: false),
                    enabled = mutableStateOf(initWidgetConfig?.enabled ?: true),
                    focusRequester = focusRequester,
                )

                // Single selects must be a V4Select. Each widgetData entry is decoded with
                // toV4Option and its value compared with the serialized value; the first match
                // becomes selectedValue. A null value or no match leaves selectedValue as
                // constructed.
                if (BffTargetType.V4_SELECT_WIDGETS.contains(type)) {
                    val selectV4Widget = serializedWidget as V4Select
                    selectV4Widget.value?.let { selected ->
                        bff.widgetData.firstOrNull {
                            it.toV4Option(this.json)?.value == selected
                        }?.let {
                            bff.selectedValue.value = it
                        }
                    }
                }
                // Both enum types must deserialize to V4SelectEnum. Their entries are decoded with
                // toV4EnumInfo instead of toV4Option.
                if (listOf("selectEnum", "multiSelectEnum").contains(type)) {
                    val selectV4Widget = serializedWidget as V4SelectEnum
                    if (type == "selectEnum") {
                        // Single enum: same first-match rule as the select case, on the enum
                        // value.
                        selectV4Widget.value?.let { selected ->
                            bff.widgetData.firstOrNull {
                                it.toV4EnumInfo(this.json)?.value == selected
                            }?.let {
                                bff.selectedValue.value = it
                            }
                        }
                    } else {
                        // For multi enums the selection is rebuilt from scratch. Each value in
                        // order adds the first matching entry, values with no match are skipped,
                        // and a value listed twice adds its entry twice. Example: values [a, b]
                        // with entries a and c give one selected entry, a.
                        bff.selectedValues.clear()
                        selectV4Widget.values.forEach { value ->
                            bff.widgetData.firstOrNull {
                                it.toV4EnumInfo(this.json)?.value == value
                            }?.let {
                                bff.selectedValues.add(it)
                            }
                        }
                    }
                }
                // Multi selects use the same rebuild as multi enums, but with V4Select values and
                // toV4Option.
                if (BffTargetType.V4_MULTI_SELECT_WIDGETS.contains(type)) {
                    val selectV4Widget = serializedWidget as V4Select
                    bff.selectedValues.clear()
                    selectV4Widget.values.forEach { value ->
                        bff.widgetData.firstOrNull {
                            it.toV4Option(this.json)?.value == value
                        }?.let {
                            bff.selectedValues.add(it)
                        }
                    }
                }
                // Registered under the view model's screenKey and the widget key; the block below
                // reads it back by widgetKey.
                CoreApplication.INSTANCE?.putFormWidget(
                    screenKey = this.screenKey,
                    widgetKey = widgetKey,
                    widget = bff
                )
                ans = bff
            }
        // Read back from the registry after either branch. selectedName is the widget's current
        // value and goes to the sender as its item key, next to widgetKey as the item name.
        val bff = this.getBffFormWidget(widgetKey)
        val selectedName = bff.value.value
        SDK.createNewCoroutineScope().launch {
            // Arguments are positional, so their order must match the parameters of
            // V4FormWidgetOnCreateSender; the sender is launched in a fresh scope on every call.
            V4FormWidgetOnCreateSender(
                bff,
                runOnCreateAnyway,
                data,
                this@subscribeFormWidgetV4,
                widgetWrapper,
                bpsID,
                selectedName,
                widgetKey
            )
        }
    } catch (e: Exception) {
    }
    // Also reached after a swallowed exception, with ans as last assigned.
    return ans
}


/**
 * BFF screen-widget registration. On first sight it subscribes to the event bus, deserializes the
 * wrapper, builds a BffWidget with reset copies of its visibility and widget, stores it on the
 * list's or view model's screen and starts an image download for images. On later calls it rebinds
 * the list row fields and reloads the image when needed. Either way, the on-create sender is
 * launched only while the widget's onCreated flag is false.
 */
internal fun BffViewModel.subscribeWidget3(
    widgetKey: String,
    widgetWrapper: BffWidgetWrapper,
    renderData: WidgetRenderData? = null,
    runOnCreateAnyway: Boolean = false,
    listRenderData: ListWidgetRenderData? = null,
    test: Boolean = false
): BffWidget? {
    var ans: BffWidget? = null
    // bpsID follows the same rule as in the other subscribe functions: render data's bpsWidgetKey,
    // else the widget key.
    val bpsID = renderData?.bpsWidgetKey ?: widgetKey
    // Widgets inside a list live on the list's screen, so that screen key drives the registry
    // check, the stored entry and the widget's screenKey field.
    val screenKey = listRenderData?.screenKey ?: this.screenKey
    if (CoreApplication.INSTANCE?.containsWidget(screenKey, widgetKey) != true) {
        // The subscription is made before deserialization, so it exists even when the wrapper
        // yields no widget.
        this.subscribeToEventBus(widgetKey)
        trycatch {
            // A null serialization leaves the trycatch block; ans stays null and the on-create
            // step at the end does nothing.
            val serializedWidget =
                getSerializedWidget(widgetWrapper)
                    ?: return@trycatch

            // Only BffImage widgets give a download URL; for every other type downloadUrl is null.
            val bffImage = (serializedWidget as? BffImage)
            val downloadUrl = bffImage?.downloadUrl()

            val bffBffLottieAnimation = (serializedWidget as? BffLottieAnimation)

            // bytesKey is empty for non-image widgets. For images it is the download URL with
            // symbols removed, or a key derived from widgetKey when there is no URL. The
            // existing-widget branch below treats an empty bytesKey as the case where the stored
            // URL is loaded again.
            val isImage = with(BffTargetType) { widgetWrapper.elementType.isBffImage() }
            val byteForBitmap =
                if (isImage)
                    downloadUrl?.removeSymbols() ?: widgetKey.toBytesKey()
                else
                    ""
            // The attributes give optional loading, enabled and children values; a wrapper without
            // attributes falls back to the defaults below.
            val initWidgetConfig = widgetWrapper.attributes?.toBffInitialWidgetData(this.json)
            // visibleReset and widgetReset keep the initial visibility and widget next to their
            // mutable states. isPlaying starts from the animation's autoPlay flag and is false for
            // other widgets. The row item and index come from renderData first, then
            // listRenderData.
            val bff = BffWidget(
                key = widgetKey,
                elementType = widgetWrapper.elementType,
                visible = mutableStateOf(widgetWrapper.visible),
                visibleReset = widgetWrapper.visible,
                widget = mutableStateOf(serializedWidget),
                widgetReset = serializedWidget,
                isPlaying = mutableStateOf(bffBffLottieAnimation?.autoPlay ?: false),
                loading = mutableStateOf(initWidgetConfig?.loading ?: false),
                enabled = mutableStateOf(initWidgetConfig?.enabled ?: true),
                bps = widgetWrapper.bps,
                listWidgetKey = renderData?.listWidgetKey,
                bpsWidgetKey = bpsID,
                screenKey = screenKey,
                bytesKey = mutableStateOf(byteForBitmap),
                item = renderData?.item ?: listRenderData?.item,
                itemIndex = renderData?.itemIndex ?: listRenderData?.itemIndex
            )
            // Children declared in the attributes are appended to the new widget's child list.
            initWidgetConfig?.children?.let {
                bff.children.addAll(it)
            }
            // Storing and image loading both need the application instance. Without it neither
            // happens, but ans is still set to the new, unregistered widget.
            CoreApplication.INSTANCE?.let { application ->
                application.putWidget(
                    screenKey = screenKey,
                    widgetKey = widgetKey,
                    widget = bff
                )
                // The download starts only after putWidget, is keyed by widgetKey, and runs only
                // for a non-blank URL.
                if (with(BffTargetType) { widgetWrapper.elementType.isBffImage() }) {
                    downloadUrl?.let {
                        if (it.isNotBlank()) {
                            this.loadImage(
                                imageUrl = it,
                                key = widgetKey
                            )
                        }
                    }
                }
            }
            ans = bff
        }
    }
    else {
        trycatch {
            // The registered widget is reused; the !! makes a failed lookup throw instead of going
            // on with null.
            val bff = this.getBffWidget(widgetKey)!!
            val oldBytesKey = bff.bytesKey.value
            // Row fields are overwritten on every call, because the same entry is rebound to the
            // current row. listWidgetKey becomes null when no renderData is passed, and item and
            // index fall back to listRenderData.
            bff.listWidgetKey = renderData?.listWidgetKey
            bff.item = renderData?.item ?: listRenderData?.item
            bff.itemIndex = renderData?.itemIndex ?: listRenderData?.itemIndex
            // oldUrl comes from widgetReset, the widget as first created. An empty bytesKey loads
            // that URL again when it is non-blank. Otherwise the wrapper is deserialized anew, and
            // its URL is loaded only when non-blank and different from oldUrl. Example: created
            // with URL A and the wrapper now holding B loads B; a wrapper still at A loads
            // nothing.
            if (with(BffTargetType) { widgetWrapper.elementType.isBffImage() }) {
                val oldWidget = (bff.widgetReset as? BffImage)
                val oldUrl = oldWidget?.downloadUrl()
                if (oldBytesKey.isEmpty())
                    if (!oldUrl.isNullOrBlank())
                        this.loadImage(oldUrl, widgetKey)
                    else {}
                else {
                    val serializedWidget = getSerializedWidget(widgetWrapper)
                    val newUrl = (serializedWidget as? BffImage)?.downloadUrl()
                    if (!newUrl.isNullOrBlank() && oldUrl != newUrl) {
                        this.loadImage(
                            imageUrl = newUrl,
                            key = widgetKey
                        )
                    }
                }
            }
            ans = bff
        }
    }
    // Runs after both branches. The sender is launched only while onCreated is false, and only for
    // list rows or when runOnCreateAnyway is set. A plain call leaves onCreated false, so a later
    // row or forced call can still fire it.
    ans?.let {
        val name = it.value.value
        if (!it.onCreated) {
            if (runOnCreateAnyway || renderData != null) {
                // Launched on the shared SDK.coroutineScope. itemKey is the widget's current
                // value, itemName the widget key, and widgetKey the business-process key.
                SDK.coroutineScope.launch {
                    ListWidgetOnCreateSender(
                        viewModel = this@subscribeWidget3,
                        widgetWrapper = widgetWrapper,
                        widgetKey = bpsID,
                        data = renderData,
                        listData = listRenderData,
                        itemKey = name,
                        itemName = widgetKey
                    )
                }
                // Set right after launching and before the sender runs, so a repeated call in the
                // meantime does not launch a second sender.
                it.onCreated = true
            }
        }
    }
    return ans
}

// Creates and registers the widget of a V4 wrapper, or refreshes the one already registered for the screen.
fun BffViewModel.subscribeWidgetV4(
    widgetKey: String,
    widgetWrapper: V4WidgetWrapper,
    data: V4RenderData? = null,
    runOnCreateAnyway: Boolean = false,
    listData: ListWidgetRenderData? = null,
): BffWidget? {

    // _bpsKey follows the same rule as elsewhere: render data's bpsWidgetKey, else widgetKey.
    val _bpsKey = data?.bpsWidgetKey ?: widgetKey
    // Widgets in list rows are stored on the list's screen when listData names one, so every
    // registry call below uses this key.
    val screenKey = listData?.screenKey ?: this.screenKey
    var resultWidget: BffWidget? = null
    // A null CoreApplication.INSTANCE also leads here, because only a true answer counts as
    // registered.
    if (CoreApplication.INSTANCE?.containsWidget(screenKey, widgetKey) != true) {
        // Subscribed before deserialization, so the subscription exists even when no widget data
        // results.
        subscribeToEventBus(widgetKey)
        trycatch {


            // allowReturnByType = true is passed only on this creation path; the image reload
            // below calls getSerializedWidget with defaults and the on-create step with false.
            val widgetData = widgetWrapper.getSerializedWidget(allowReturnByType = true)



            // A null result skips creation entirely; resultWidget stays null and no sender is
            // launched.
            if (widgetData != null) {
                val imageUrl = (widgetData as? V4Image)?.url
                // Image widgets get bytesKey from the URL with symbols removed, falling back to a
                // key derived from widgetKey when the URL is null or removeSymbols gives null.
                // Every other type gets an empty bytesKey, which the existing-widget branch reads
                // as the case where the stored URL is loaded again.
                val bytesKey = if (with(BffTargetType) { widgetWrapper.type.isV4Image() }) {
                    if (imageUrl != null)
                        imageUrl.removeSymbols() ?: widgetKey.toBytesKey()
                    else widgetKey.toBytesKey()
                } else ""

                // Debug output for one fixed widget key only; it changes nothing.
                if(widgetKey == "UIOjLQ19x4ecKSlzv2d8CQ")
                {
                    Log.d("LOGS2", "subWidgetV4: imageUrl=$imageUrl, type=${widgetWrapper.type}, bytesKey=$bytesKey,  widget=${widgetData}, widgetWrapper=$widgetWrapper")

                }
                // Visibility, loading and enabled come from the wrapper state when present, read
                // with the view model's json.
                val v4StateObj = widgetWrapper.state?.toV4InitialWidgetData(
                    json
                )

                // Defaults are visible true, loading false and enabled true. visibleReset and
                // widgetReset keep the creation-time values, and the row item and index come from
                // data first, then listData.
                val bffWidget = BffWidget(
                    key = widgetKey, elementType = widgetWrapper.type,
                    visible = mutableStateOf(v4StateObj?.visible ?: true),
                    visibleReset = v4StateObj?.visible ?: true,
                    widget = mutableStateOf(widgetData),
                    widgetReset = widgetData,
                    loading = mutableStateOf(v4StateObj?.loading ?: false),
                    enabled = mutableStateOf(v4StateObj?.enabled ?: true),
                    bytesKey = mutableStateOf(bytesKey),

                    isPlaying = mutableStateOf(if (widgetData is BffLottieAnimation)
                        (widgetData as BffLottieAnimation).autoPlay
                    else false),

                    listWidgetKey = data?.listWidgetKey,
                    screenKey = screenKey,

                    item = data?.item ?: listData?.item,
                    itemIndex = data?.itemIndex ?: listData?.itemIndex,
                    bpsWidgetKey = _bpsKey,
                )
                // Child wrappers from view are stored as they stand; updateV4ScreenWidgets later
                // compares against this list and replaces it on any difference.
                bffWidget.v4Children.addAll(widgetWrapper.view)
                // For the "lottie" type the V4LottieAnimation autoplay value overrides isPlaying,
                // because the constructor argument only reads BffLottieAnimation.
                if (widgetWrapper.type == "lottie") {
                        (widgetData as? V4LottieAnimation)?.let{
                            bffWidget.isPlaying.value = it.autoplay
                        }
                     }



                // Registration and image loading happen only with an application instance. The
                // image is loaded after putWidget, and only for the image type with a non-blank
                // URL.
                CoreApplication.INSTANCE?.let { app ->
                    app.putWidget(screenKey, widgetKey, bffWidget)
                    if (with(BffTargetType) { widgetWrapper.type.isV4Image() } && !imageUrl.isNullOrBlank()) {
                        loadImage(imageUrl, widgetKey)
                    }
                }
                resultWidget = bffWidget
            }
        }
    } else {
        trycatch {
            // The stored widget is reused; the !! makes a failed lookup throw instead of
            // continuing with null.
            val w = getBffWidget(widgetKey)!!
            // Read before any field changes; it decides below whether the creation URL is loaded
            // again.
            val prevBytesKey = w.bytesKey.value



            // Row fields are rebound on every call; listWidgetKey becomes null without data, while
            // item and index fall back to listData.
            w.listWidgetKey = data?.listWidgetKey
            w.item = data?.item ?: listData?.item
            w.itemIndex = data?.itemIndex ?: listData?.itemIndex

            // urlDownload is the URL of widgetReset, the widget as first created. An empty
            // bytesKey loads that URL when it is non-blank. Otherwise the wrapper is deserialized
            // again with default arguments, and a non-blank URL that differs from urlDownload is
            // loaded. Example: created with A, wrapper now at B, so B is loaded.
            if(with(BffTargetType) { widgetWrapper.type.isV4Image() }) {
                val urlDownload = (w.widgetReset as? V4Image)?.url
                if (prevBytesKey.isEmpty()) {
                    if (!urlDownload.isNullOrBlank()) {
                        loadImage(urlDownload, widgetKey)
                    }
                } else {
                    val newV4CreateStaticWidget = widgetWrapper.getSerializedWidget()
                    if (newV4CreateStaticWidget != null) {
                        val newUrl = (newV4CreateStaticWidget as? V4Image)?.url
                        if (!newUrl.isNullOrBlank() && urlDownload != newUrl) {
                            loadImage(newUrl, widgetKey)
                        }
                    }
                }
            }

            resultWidget = w
        }
    }

    // The sender is launched once per onCreated flag, and only for list rows or forced calls;
    // updateV4ScreenWidgets forces it with runOnCreateAnyway = true.
    resultWidget?.let { w ->

        if ((!w.onCreated) && (runOnCreateAnyway || data != null)) {

            // After the sender returns, an animation widget's isPlaying is read again from a fresh
            // deserialization with allowReturnByType = false, defaulting to false. Any Throwable
            // from the sender or from that read sets reset to true instead of propagating.
            SDK.coroutineScope.launch {
                try {

                    // Positional arguments, so their order must match V4BarChartOnCreateSender's
                    // parameters. The current widget value goes in as the item key and widgetKey
                    // as the item name.
                    V4BarChartOnCreateSender(widgetWrapper, _bpsKey, w, runOnCreateAnyway, data, this@subscribeWidgetV4, listData, w.value.value, widgetKey)
                    if(w.elementType == "lottie") {
                        val autoPlay = (widgetWrapper.getSerializedWidget(allowReturnByType = false) as? V4LottieAnimation)?.autoplay ?: false
                        w.isPlaying.value = autoPlay
                    }
                } catch (t: Throwable) {
                    // A failure is recorded on the widget's reset state instead of escaping the
                    // coroutine.
                    w.reset.value = true
                }
            }
            // Marked before the coroutine runs, so overlapping calls launch at most one sender.
            w.onCreated = true
        }
    }

    return resultWidget
}

/**
 * Syncs a V4 screen widget into its stored form widget, chosen by widget type, then refreshes the
 * visible, enabled and loading flags of the screen widget and resubscribes the form widget.
 */
fun BffViewModel.updateV4ScreenFormWidgets(widgetModel: V4WidgetWrapper, renderData: ListWidgetRenderData? = null) {
    // All work runs inside trycatch; an unknown type leaves through return@trycatch before any
    // flag update or subscription.
    trycatch {
        // decodeScreenParams is called first when screenKey is empty, before any lookup below that
        // falls back to screenKey.
        if (screenKey.isEmpty()) {
            decodeScreenParams()
        }

        // str is the row key: wrapper key plus itemIndex, e.g. "in" and index 0 give "in0". It
        // addresses the screen widget here, the form widget in each branch and the resubscription
        // at the end.
        val str = widgetModel.key + (renderData?.itemIndex ?: "")
        // This is the screen-widget entry from getBffWidget, used only for the onCreated reset and
        // the flag copy below; the branches work on the form-widget entry.
        val bffWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, str)

        // With resetOnCreate, clearing onCreated lets the next subscribeWidgetV4 or
        // subscribeWidget3 call for this key launch its on-create sender again.
        if (renderData != null) {
            if (renderData.resetOnCreate) {
                if (bffWidget != null) {
                    bffWidget.onCreated = false
                }
            }
        }

        // Holds only the visible, enabled and loading flags read from the same state; they are
        // applied after the type branch.
        val widget = widgetModel.state?.toV4InitialWidgetData(this.json)

        // Each known type decodes its state with the SDK json and merges it into the stored form widget
        val decodedWidget: Any? = when (widgetModel.type) {
            "inputLocation" -> {
                // Location inputs decode into V4LocationPicker; a null state skips decoding and
                // yields null.
                val s = widgetModel.state
                val mWidget = if (s != null) {
                    val sdkJson = SDK.json
                    try {
                        sdkJson.decodeFromJsonElement<V4LocationPicker>(s)
                    } catch (e: Exception) {
                        // Decode failures are logged to Log and Napier and treated like a missing
                        // state, so this branch yields null and no form resubscription follows.
                        Log.d("LOGS", "JE: toModel, tag=${V4LocationPicker::class.java.simpleName}, error=$e, model=$s ")
                        Napier.e("Failed decode toModel: $s", e)
                        null
                    }
                } else {
                    null
                }

                // Same value as str; the form widget is looked up on renderData's screen when
                // given.
                val mKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val formWidget = CoreApplication.INSTANCE?.getBffFormWidget(
                    renderData?.screenKey ?: screenKey,
                    mKey
                )

                // Both sides must exist: a decoded V4 widget and an already registered form
                // widget. A form widget not yet created is left to subscribeFormWidgetV4 at the
                // end.
                if (mWidget is V4BaseWidget && formWidget != null) {
                    val formWidgetBase = formWidget.widget.value as V4BaseWidget
                    // Merging happens only on a reported difference, so unchanged state never
                    // reaches updateFormWidget.
                    if (!formWidgetBase.isEqual(mWidget)) {
                        formWidgetBase.merge(mWidget)
                        if (mKey == "6rUPbLXNGtEGhyyQFtgwRs") {
                            Log.d("LOGS2", "VME: updateV4ScreenWidgets:2 mWidget3=$formWidgetBase")
                        }
                        updateFormWidget(mKey, widget = formWidgetBase)
                    }
                }
                // The decoded widget, or null, becomes decodedWidget and decides whether the form
                // widget is resubscribed.
                mWidget
            }
            "checkboxEnum" -> {
                // Enum checkboxes decode into V4CheckboxEnum, with the same decode, merge and
                // update steps as the branch above.
                val s = widgetModel.state
                val mWidget = if (s != null) {
                    val sdkJson = SDK.json
                    try {
                        sdkJson.decodeFromJsonElement<V4CheckboxEnum>(s)
                    } catch (e: Exception) {
                        Log.d("LOGS", "JE: toModel, tag=${V4CheckboxEnum::class.java.simpleName}, error=$e, model=$s ")
                        Napier.e("Failed decode toModel: $s", e)
                        null
                    }
                } else {
                    null
                }

                val mKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val formWidget = CoreApplication.INSTANCE?.getBffFormWidget(
                    renderData?.screenKey ?: screenKey,
                    mKey
                )

                // A decoded widget is merged only into an already registered form widget;
                // otherwise the branch just returns it.
                if (mWidget is V4BaseWidget && formWidget != null) {
                    val formWidgetBase = formWidget.widget.value as V4BaseWidget
                    if (!formWidgetBase.isEqual(mWidget)) {
                        formWidgetBase.merge(mWidget)
                        if (mKey == "6rUPbLXNGtEGhyyQFtgwRs") {
                            Log.d("LOGS2", "VME: updateV4ScreenWidgets:2 mWidget3=$formWidgetBase")
                        }
                        updateFormWidget(mKey, widget = formWidgetBase)
                    }
                }
                mWidget
            }
            "inputTimespan" -> {
                // Timespan inputs decode into V4Timespan.
                val s = widgetModel.state
                val mWidget = if (s != null) {
                    val sdkJson = SDK.json
                    try {
                        sdkJson.decodeFromJsonElement<V4Timespan>(s)
                    } catch (e: Exception) {
                        Log.d("LOGS", "JE: toModel, tag=${V4Timespan::class.java.simpleName}, error=$e, model=$s ")
                        Napier.e("Failed decode toModel: $s", e)
                        null
                    }
                } else {
                    null
                }

                val mKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val formWidget = CoreApplication.INSTANCE?.getBffFormWidget(
                    renderData?.screenKey ?: screenKey,
                    mKey
                )

                if (mWidget is V4BaseWidget && formWidget != null) {
                    val formWidgetBase = formWidget.widget.value as V4BaseWidget
                    if (!formWidgetBase.isEqual(mWidget)) {
                        formWidgetBase.merge(mWidget)
                        if (mKey == "6rUPbLXNGtEGhyyQFtgwRs") {
                            Log.d("LOGS2", "VME: updateV4ScreenWidgets:2 mWidget3=$formWidgetBase")
                        }
                        updateFormWidget(mKey, widget = formWidgetBase)
                    }
                }
                mWidget
            }
            "selectEnum", "multiSelectEnum" -> {
                // selectEnum and multiSelectEnum share V4SelectEnum here; subscribeFormWidgetV4
                // tells them apart later by the type passed as elementType.
                val s = widgetModel.state
                val mWidget = if (s != null) {
                    val sdkJson = SDK.json
                    try {
                        sdkJson.decodeFromJsonElement<V4SelectEnum>(s)
                    } catch (e: Exception) {
                        Log.d("LOGS", "JE: toModel, tag=${V4SelectEnum::class.java.simpleName}, error=$e, model=$s ")
                        Napier.e("Failed decode toModel: $s", e)
                        null
                    }
                } else {
                    null
                }

                val mKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val formWidget = CoreApplication.INSTANCE?.getBffFormWidget(
                    renderData?.screenKey ?: screenKey,
                    mKey
                )

                if (mWidget is V4BaseWidget && formWidget != null) {
                    val formWidgetBase = formWidget.widget.value as V4BaseWidget
                    if (!formWidgetBase.isEqual(mWidget)) {
                        formWidgetBase.merge(mWidget)
                        if (mKey == "6rUPbLXNGtEGhyyQFtgwRs") {
                            Log.d("LOGS2", "VME: updateV4ScreenWidgets:2 mWidget3=$formWidgetBase")
                        }
                        updateFormWidget(mKey, widget = formWidgetBase)
                    }
                }
                mWidget
            }
            "inputInteger", "inputTextarea", "inputString", "inputFloat" -> {
                // Integer, textarea, string and float inputs all share V4Input, so one decoded
                // shape serves four input types.
                val s = widgetModel.state
                val mWidget = if (s != null) {
                    val sdkJson = SDK.json
                    try {
                        sdkJson.decodeFromJsonElement<V4Input>(s)
                    } catch (e: Exception) {
                        Log.d("LOGS", "JE: toModel, tag=${V4Input::class.java.simpleName}, error=$e, model=$s ")
                        Napier.e("Failed decode toModel: $s", e)
                        null
                    }
                } else {
                    null
                }

                val mKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val formWidget = CoreApplication.INSTANCE?.getBffFormWidget(
                    renderData?.screenKey ?: screenKey,
                    mKey
                )

                if (mWidget is V4BaseWidget && formWidget != null) {
                    val formWidgetBase = formWidget.widget.value as V4BaseWidget
                    if (!formWidgetBase.isEqual(mWidget)) {
                        formWidgetBase.merge(mWidget)
                        if (mKey == "6rUPbLXNGtEGhyyQFtgwRs") {
                            Log.d("LOGS2", "VME: updateV4ScreenWidgets:2 mWidget3=$formWidgetBase")
                        }
                        updateFormWidget(mKey, widget = formWidgetBase)
                    }
                }
                mWidget
            }
            "select", "multiSelect" -> {
                // select and multiSelect share V4Select; for a new form widget,
                // subscribeFormWidgetV4 later preselects options from its value or values.
                val s = widgetModel.state
                val mWidget = if (s != null) {
                    val sdkJson = SDK.json
                    try {
                        sdkJson.decodeFromJsonElement<V4Select>(s)
                    } catch (e: Exception) {
                        Log.d("LOGS", "JE: toModel, tag=${V4Select::class.java.simpleName}, error=$e, model=$s ")
                        Napier.e("Failed decode toModel: $s", e)
                        null
                    }
                } else {
                    null
                }

                val mKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val formWidget = CoreApplication.INSTANCE?.getBffFormWidget(
                    renderData?.screenKey ?: screenKey,
                    mKey
                )

                if (mWidget is V4BaseWidget && formWidget != null) {
                    val formWidgetBase = formWidget.widget.value as V4BaseWidget
                    if (!formWidgetBase.isEqual(mWidget)) {
                        formWidgetBase.merge(mWidget)
                        if (mKey == "6rUPbLXNGtEGhyyQFtgwRs") {
                            Log.d("LOGS2", "VME: updateV4ScreenWidgets:2 mWidget3=$formWidgetBase")
                        }
                        updateFormWidget(mKey, widget = formWidgetBase)
                    }
                }
                mWidget
            }
            "toggleIcon" -> {
                // Toggle icons are handled as form widgets and decode into V4ToggleIcon.
                val s = widgetModel.state
                val mWidget = if (s != null) {
                    val sdkJson = SDK.json
                    try {
                        sdkJson.decodeFromJsonElement<V4ToggleIcon>(s)
                    } catch (e: Exception) {
                        Log.d("LOGS", "JE: toModel, tag=${V4ToggleIcon::class.java.simpleName}, error=$e, model=$s ")
                        Napier.e("Failed decode toModel: $s", e)
                        null
                    }
                } else {
                    null
                }

                val mKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val formWidget = CoreApplication.INSTANCE?.getBffFormWidget(
                    renderData?.screenKey ?: screenKey,
                    mKey
                )

                if (mWidget is V4BaseWidget && formWidget != null) {
                    val formWidgetBase = formWidget.widget.value as V4BaseWidget
                    if (!formWidgetBase.isEqual(mWidget)) {
                        formWidgetBase.merge(mWidget)
                        if (mKey == "6rUPbLXNGtEGhyyQFtgwRs") {
                            Log.d("LOGS2", "VME: updateV4ScreenWidgets:2 mWidget3=$formWidgetBase")
                        }
                        updateFormWidget(mKey, widget = formWidgetBase)
                    }
                }
                mWidget
            }
            "inputDateTimePicker", "inputDatePicker", "inputTimePicker" -> {
                // Date-time, date and time pickers all decode into V4DateTimePicker.
                val s = widgetModel.state
                val mWidget = if (s != null) {
                    val sdkJson = SDK.json
                    try {
                        sdkJson.decodeFromJsonElement<V4DateTimePicker>(s)
                    } catch (e: Exception) {
                        Log.d("LOGS", "JE: toModel, tag=${V4DateTimePicker::class.java.simpleName}, error=$e, model=$s ")
                        Napier.e("Failed decode toModel: $s", e)
                        null
                    }
                } else {
                    null
                }

                val mKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val formWidget = CoreApplication.INSTANCE?.getBffFormWidget(
                    renderData?.screenKey ?: screenKey,
                    mKey
                )

                if (mWidget is V4BaseWidget && formWidget != null) {
                    val formWidgetBase = formWidget.widget.value as V4BaseWidget
                    if (!formWidgetBase.isEqual(mWidget)) {
                        formWidgetBase.merge(mWidget)
                        if (mKey == "6rUPbLXNGtEGhyyQFtgwRs") {
                            Log.d("LOGS2", "VME: updateV4ScreenWidgets:2 mWidget3=$formWidgetBase")
                        }
                        updateFormWidget(mKey, widget = formWidgetBase)
                    }
                }
                mWidget
            }
            "sliderInt", "rangeSliderInt", "rangeSliderFloat", "sliderFloat" -> {
                // Integer and float sliders, single or range, all decode into V4RangeSlider.
                val s = widgetModel.state
                val mWidget = if (s != null) {
                    val sdkJson = SDK.json
                    try {
                        sdkJson.decodeFromJsonElement<V4RangeSlider>(s)
                    } catch (e: Exception) {
                        Log.d("LOGS", "JE: toModel, tag=${V4RangeSlider::class.java.simpleName}, error=$e, model=$s ")
                        Napier.e("Failed decode toModel: $s", e)
                        null
                    }
                } else {
                    null
                }

                val mKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val formWidget = CoreApplication.INSTANCE?.getBffFormWidget(
                    renderData?.screenKey ?: screenKey,
                    mKey
                )

                if (mWidget is V4BaseWidget && formWidget != null) {
                    val formWidgetBase = formWidget.widget.value as V4BaseWidget
                    if (!formWidgetBase.isEqual(mWidget)) {
                        formWidgetBase.merge(mWidget)
                        if (mKey == "6rUPbLXNGtEGhyyQFtgwRs") {
                            Log.d("LOGS2", "VME: updateV4ScreenWidgets:2 mWidget3=$formWidgetBase")
                        }
                        updateFormWidget(mKey, widget = formWidgetBase)
                    }
                }
                mWidget
            }
            "choiceChips" -> {
                // Choice chips decode into V4ChoiceChip.
                val s = widgetModel.state
                val mWidget = if (s != null) {
                    val sdkJson = SDK.json
                    try {
                        sdkJson.decodeFromJsonElement<V4ChoiceChip>(s)
                    } catch (e: Exception) {
                        Log.d("LOGS", "JE: toModel, tag=${V4ChoiceChip::class.java.simpleName}, error=$e, model=$s ")
                        Napier.e("Failed decode toModel: $s", e)
                        null
                    }
                } else {
                    null
                }

                val mKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val formWidget = CoreApplication.INSTANCE?.getBffFormWidget(
                    renderData?.screenKey ?: screenKey,
                    mKey
                )

                if (mWidget is V4BaseWidget && formWidget != null) {
                    val formWidgetBase = formWidget.widget.value as V4BaseWidget
                    if (!formWidgetBase.isEqual(mWidget)) {
                        formWidgetBase.merge(mWidget)
                        if (mKey == "6rUPbLXNGtEGhyyQFtgwRs") {
                            Log.d("LOGS2", "VME: updateV4ScreenWidgets:2 mWidget3=$formWidgetBase")
                        }
                        updateFormWidget(mKey, widget = formWidgetBase)
                    }
                }
                mWidget
            }

            "checkboxGroupCustom", "checkboxGroup" -> {
                // Both checkbox-group types decode into V4CheckboxGroup.
                val s = widgetModel.state
                val mWidget = if (s != null) {
                    val sdkJson = SDK.json
                    try {
                        sdkJson.decodeFromJsonElement<V4CheckboxGroup>(s)
                    } catch (e: Exception) {
                        Log.d("LOGS", "JE: toModel, tag=${V4CheckboxGroup::class.java.simpleName}, error=$e, model=$s ")
                        Napier.e("Failed decode toModel: $s", e)
                        null
                    }
                } else {
                    null
                }

                val mKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val formWidget = CoreApplication.INSTANCE?.getBffFormWidget(
                    renderData?.screenKey ?: screenKey,
                    mKey
                )

                if (mWidget is V4BaseWidget && formWidget != null) {
                    val formWidgetBase = formWidget.widget.value as V4BaseWidget
                    if (!formWidgetBase.isEqual(mWidget)) {
                        formWidgetBase.merge(mWidget)
                        if (mKey == "6rUPbLXNGtEGhyyQFtgwRs") {
                            Log.d("LOGS2", "VME: updateV4ScreenWidgets:2 mWidget3=$formWidgetBase")
                        }
                        updateFormWidget(mKey, widget = formWidgetBase)
                    }
                }
                mWidget
            }
            "pinInput" -> {
                // PIN inputs decode into V4PinInput.
                val s = widgetModel.state
                val mWidget = if (s != null) {
                    val sdkJson = SDK.json
                    try {
                        sdkJson.decodeFromJsonElement<V4PinInput>(s)
                    } catch (e: Exception) {
                        Log.d("LOGS", "JE: toModel, tag=${V4PinInput::class.java.simpleName}, error=$e, model=$s ")
                        Napier.e("Failed decode toModel: $s", e)
                        null
                    }
                } else {
                    null
                }

                val mKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val formWidget = CoreApplication.INSTANCE?.getBffFormWidget(
                    renderData?.screenKey ?: screenKey,
                    mKey
                )

                if (mWidget is V4BaseWidget && formWidget != null) {
                    val formWidgetBase = formWidget.widget.value as V4BaseWidget
                    if (!formWidgetBase.isEqual(mWidget)) {
                        formWidgetBase.merge(mWidget)
                        if (mKey == "6rUPbLXNGtEGhyyQFtgwRs") {
                            Log.d("LOGS2", "VME: updateV4ScreenWidgets:2 mWidget3=$formWidgetBase")
                        }
                        updateFormWidget(mKey, widget = formWidgetBase)
                    }
                }
                mWidget
            }

            "datePickerPanel" -> {
                // The date picker panel decodes into V4DatePickerPanel, separately from the input
                // pickers above.
                val s = widgetModel.state
                val mWidget = if (s != null) {
                    val sdkJson = SDK.json
                    try {
                        sdkJson.decodeFromJsonElement<V4DatePickerPanel>(s)
                    } catch (e: Exception) {
                        Log.d("LOGS", "JE: toModel, tag=${V4DatePickerPanel::class.java.simpleName}, error=$e, model=$s ")
                        Napier.e("Failed decode toModel: $s", e)
                        null
                    }
                } else {
                    null
                }

                val mKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val formWidget = CoreApplication.INSTANCE?.getBffFormWidget(
                    renderData?.screenKey ?: screenKey,
                    mKey
                )

                if (mWidget is V4BaseWidget && formWidget != null) {
                    val formWidgetBase = formWidget.widget.value as V4BaseWidget
                    if (!formWidgetBase.isEqual(mWidget)) {
                        formWidgetBase.merge(mWidget)
                        if (mKey == "6rUPbLXNGtEGhyyQFtgwRs") {
                            Log.d("LOGS2", "VME: updateV4ScreenWidgets:2 mWidget3=$formWidgetBase")
                        }
                        updateFormWidget(mKey, widget = formWidgetBase)
                    }
                }
                mWidget
            }
            "radioGroupEnum", "radioGroup", "radioGroupCustom" -> {
                // Enum, plain and custom radio groups all decode into V4RadioGroup.
                val s = widgetModel.state
                val mWidget = if (s != null) {
                    val sdkJson = SDK.json
                    try {
                        sdkJson.decodeFromJsonElement<V4RadioGroup>(s)
                    } catch (e: Exception) {
                        Log.d("LOGS", "JE: toModel, tag=${V4RadioGroup::class.java.simpleName}, error=$e, model=$s ")
                        Napier.e("Failed decode toModel: $s", e)
                        null
                    }
                } else {
                    null
                }

                val mKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val formWidget = CoreApplication.INSTANCE?.getBffFormWidget(
                    renderData?.screenKey ?: screenKey,
                    mKey
                )

                if (mWidget is V4BaseWidget && formWidget != null) {
                    val formWidgetBase = formWidget.widget.value as V4BaseWidget
                    if (!formWidgetBase.isEqual(mWidget)) {
                        formWidgetBase.merge(mWidget)
                        if (mKey == "6rUPbLXNGtEGhyyQFtgwRs") {
                            Log.d("LOGS2", "VME: updateV4ScreenWidgets:2 mWidget3=$formWidgetBase")
                        }
                        updateFormWidget(mKey, widget = formWidgetBase)
                    }
                }
                mWidget
            }
            "timestamp" -> {
                // Timestamps decode into V4Timestamp.
                val s = widgetModel.state
                val mWidget = if (s != null) {
                    val sdkJson = SDK.json
                    try {
                        sdkJson.decodeFromJsonElement<V4Timestamp>(s)
                    } catch (e: Exception) {
                        Log.d("LOGS", "JE: toModel, tag=${V4Timestamp::class.java.simpleName}, error=$e, model=$s ")
                        Napier.e("Failed decode toModel: $s", e)
                        null
                    }
                } else {
                    null
                }

                val mKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val formWidget = CoreApplication.INSTANCE?.getBffFormWidget(
                    renderData?.screenKey ?: screenKey,
                    mKey
                )

                if (mWidget is V4BaseWidget && formWidget != null) {
                    val formWidgetBase = formWidget.widget.value as V4BaseWidget
                    if (!formWidgetBase.isEqual(mWidget)) {
                        formWidgetBase.merge(mWidget)
                        if (mKey == "6rUPbLXNGtEGhyyQFtgwRs") {
                            Log.d("LOGS2", "VME: updateV4ScreenWidgets:2 mWidget3=$formWidgetBase")
                        }
                        updateFormWidget(mKey, widget = formWidgetBase)
                    }
                }
                mWidget
            }
            "fileUploader" -> {
                // File uploaders decode into V4FileUploader.
                val s = widgetModel.state
                val mWidget = if (s != null) {
                    val sdkJson = SDK.json
                    try {
                        sdkJson.decodeFromJsonElement<V4FileUploader>(s)
                    } catch (e: Exception) {
                        Log.d("LOGS", "JE: toModel, tag=${V4FileUploader::class.java.simpleName}, error=$e, model=$s ")
                        Napier.e("Failed decode toModel: $s", e)
                        null
                    }
                } else {
                    null
                }

                val mKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val formWidget = CoreApplication.INSTANCE?.getBffFormWidget(
                    renderData?.screenKey ?: screenKey,
                    mKey
                )

                if (mWidget is V4BaseWidget && formWidget != null) {
                    val formWidgetBase = formWidget.widget.value as V4BaseWidget
                    if (!formWidgetBase.isEqual(mWidget)) {
                        formWidgetBase.merge(mWidget)
                        if (mKey == "6rUPbLXNGtEGhyyQFtgwRs") {
                            Log.d("LOGS2", "VME: updateV4ScreenWidgets:2 mWidget3=$formWidgetBase")
                        }
                        updateFormWidget(mKey, widget = formWidgetBase)
                    }
                }
                mWidget
            }
            "selectRelation", "multiSelectRelation" -> {
                // Single and multi relation selects share V4SelectRelation.
                val s = widgetModel.state
                val mWidget = if (s != null) {
                    val sdkJson = SDK.json
                    try {
                        sdkJson.decodeFromJsonElement<V4SelectRelation>(s)
                    } catch (e: Exception) {
                        Log.d("LOGS", "JE: toModel, tag=${V4SelectRelation::class.java.simpleName}, error=$e, model=$s ")
                        Napier.e("Failed decode toModel: $s", e)
                        null
                    }
                } else {
                    null
                }

                val mKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val formWidget = CoreApplication.INSTANCE?.getBffFormWidget(
                    renderData?.screenKey ?: screenKey,
                    mKey
                )

                if (mWidget is V4BaseWidget && formWidget != null) {
                    val formWidgetBase = formWidget.widget.value as V4BaseWidget
                    if (!formWidgetBase.isEqual(mWidget)) {
                        formWidgetBase.merge(mWidget)
                        if (mKey == "6rUPbLXNGtEGhyyQFtgwRs") {
                            Log.d("LOGS2", "VME: updateV4ScreenWidgets:2 mWidget3=$formWidgetBase")
                        }
                        updateFormWidget(mKey, widget = formWidgetBase)
                    }
                }
                mWidget
            }
            else -> return@trycatch
        }
        // Flags are copied to the screen widget, not to the form widget, and only where the state
        // sets them and the value differs. visibleReset is updated together with visible. Example:
        // state visible false while shown sets both to false.
        if (bffWidget != null && widget != null) {
            if (widget.isVisibleNotNull && bffWidget.visible.value != widget.visible) {
                bffWidget.visible.value = widget.visible
                bffWidget.visibleReset = widget.visible
            }
            // Enabled is copied only when the state sets it and it differs.
            if (widget.isEnabledNotNull && bffWidget.enabled.value != widget.enabled) {
                bffWidget.enabled.value = widget.enabled
            }
            // Loading follows the same rule.
            if (widget.isLoadingNotNull && bffWidget.loading.value != widget.loading) {
                bffWidget.loading.value = widget.loading
            }
        }
        // Resubscribes under the row key with the wrapper type as elementType. No focus requester
        // is passed, so an already registered form widget gets its focusRequester set to null. No
        // render data is passed either, so bpsID equals the row key.
        if (decodedWidget != null) {
            subscribeFormWidgetV4(widgetWrapper = widgetModel, widgetKey = str, elementType = widgetModel.type)
        }
    }
}

// Refreshes the widgets of a V4 screen from their wrapper data, merging changed state into the
// existing widgets and subscribing them.
fun BffViewModel.updateV4ScreenWidgets(
    widgetModel: V4WidgetWrapper,
    renderData: ListWidgetRenderData? = null
) {
    // Declared outside trycatch and set to the deserialized widget of the matched branch; a
    // non-null value triggers subscribeWidgetV4 at the end.
    var widget: Any? = null
    trycatch {
        // decodeScreenParams is called first when screenKey is empty, before any lookup that falls
        // back to screenKey.
        if (screenKey.isEmpty()) {
            decodeScreenParams()
        }
        // Row key: wrapper key plus itemIndex, e.g. "card" and index 4 give "card4".
        val key = widgetModel.key + (renderData?.itemIndex ?: "")
        // Screen-widget lookup used for the onCreated reset and the flag copy; each branch repeats
        // the same lookup under itemKey, which equals key.
        val bffWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, key)
        // Clearing onCreated here, together with the runOnCreateAnyway = true passed at the end,
        // makes the on-create sender run again for this widget.
        if (renderData?.resetOnCreate == true && bffWidget != null) {
            bffWidget.onCreated = false
        }
        // Flags only; applied to the stored widget after the type branch.
        val widgetData = widgetModel.state?.toV4InitialWidgetData(json)

        when (widgetModel.type) {
            "textBlock", "heading" -> {
                // Text blocks and headings deserialize to V4Text. Any other class gives null,
                // which skips the merge and leaves widget null, so no resubscription happens.
                val bffCurrent = widgetModel.getSerializedWidget() as? V4Text
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget.widget.value as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        // Only this branch passes a new text on: it is taken when the texts differ
                        // and the new one is set. Example: stored "Old" and new "New" give "New";
                        // a new text that is not set gives null.
                        val prevTextValue = if (aWidgetBase is V4Text && aWidgetBase.text != (current as V4Text).text && current.isTextNotNull) {
                            current.text
                        } else null

                        // Merged in place before updateWidget, which receives the stored object
                        // with its new state.
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = prevTextValue, updatedV4Widget = aWidgetBase)
                    }
                    // Children are synchronised whether or not the state differed; any difference
                    // replaces the whole list and calls updateCurrentTime.
                    if (aWidget.v4Children.toList() != widgetModel.view) {

                        aWidget.v4Children.clear()
                        aWidget.v4Children.addAll(widgetModel.view)

                        aWidget.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "box" -> {
                // Boxes deserialize to V4Box; the merge and child sync follow the text branch
                // without a text value.
                val bffCurrent = widgetModel.getSerializedWidget() as? V4Box
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)
                val current = bffCurrent as? V4BaseWidget

                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget.widget.value as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidget.v4Children.toList() != widgetModel.view) {

                        aWidget.v4Children.clear()
                        aWidget.v4Children.addAll(widgetModel.view)

                        aWidget.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "image" -> {
                // Only the stored state is merged here; image loading is left to
                // subscribeWidgetV4, which is called at the end with this wrapper.
                val bffCurrent = widgetModel.getSerializedWidget() as? V4Image
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget.widget.value as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidget.v4Children.toList() != widgetModel.view) {

                        aWidget.v4Children.clear()
                        aWidget.v4Children.addAll(widgetModel.view)

                        aWidget.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "video" -> {
                // Video players deserialize to V4VideoPlayer; a wrapper of another class leaves
                // widget null and skips the final subscribe.
                val bffCurrent = widgetModel.getSerializedWidget() as? V4VideoPlayer
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget.widget.value as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidget.v4Children.toList() != widgetModel.view) {

                        aWidget.v4Children.clear()
                        aWidget.v4Children.addAll(widgetModel.view)

                        aWidget.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "audio" -> {
                // Audio players deserialize to V4AudioPlayer.
                val bffCurrent = widgetModel.getSerializedWidget() as? V4AudioPlayer
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget.widget.value as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidget.v4Children.toList() != widgetModel.view) {

                        aWidget.v4Children.clear()
                        aWidget.v4Children.addAll(widgetModel.view)

                        aWidget.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "grid" -> {
                // Grids deserialize to V4Grid. Their child list is synced, but unlike the
                // container types below their children are not walked here.
                val bffCurrent = widgetModel.getSerializedWidget() as? V4Grid
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget.widget.value as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidget.v4Children.toList() != widgetModel.view) {

                        aWidget.v4Children.clear()
                        aWidget.v4Children.addAll(widgetModel.view)

                        aWidget.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "", "flex", "flexSlot", "gridSlot" -> {
                // The empty type string and the flex and slot types are containers, all
                // deserialized as V4Container.
                val bffCurrent = widgetModel.getSerializedWidget() as? V4Container
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget.widget.value as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidget.v4Children.toList() != widgetModel.view) {

                        aWidget.v4Children.clear()
                        aWidget.v4Children.addAll(widgetModel.view)

                        aWidget.updateCurrentTime()
                    }
                }
                widget = bffCurrent
                // Children are refreshed recursively with the same renderData, after the
                // container's own child list is synced and before its flags and subscription.
                // Example: flex, then flexSlot, then textBlock refreshes all three, and the text
                // block is subscribed first and the flex last.
                widgetModel.view.forEach {
                    updateV4ScreenWidgets(it, renderData)
                }
            }
            "icon" -> {
                // Icons deserialize to V4Icon.
                val bffCurrent = widgetModel.getSerializedWidget() as? V4Icon
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget.widget.value as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidget.v4Children.toList() != widgetModel.view) {

                        aWidget.v4Children.clear()
                        aWidget.v4Children.addAll(widgetModel.view)

                        aWidget.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "rate" -> {
                // Rating widgets deserialize to V4Rate.
                val bffCurrent = widgetModel.getSerializedWidget() as? V4Rate
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget.widget.value as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidget.v4Children.toList() != widgetModel.view) {

                        aWidget.v4Children.clear()
                        aWidget.v4Children.addAll(widgetModel.view)

                        aWidget.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "accordion" -> {
                // Accordions deserialize to V4Accordion; their child wrappers are synced but not
                // walked recursively here.
                val bffCurrent = widgetModel.getSerializedWidget() as? V4Accordion
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget.widget.value as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidget.v4Children.toList() != widgetModel.view) {

                        aWidget.v4Children.clear()
                        aWidget.v4Children.addAll(widgetModel.view)

                        aWidget.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "smartButton" -> {
                // The smartButton type deserializes to V4Button.
                val bffCurrent = widgetModel.getSerializedWidget() as? V4Button
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget.widget.value as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidget.v4Children.toList() != widgetModel.view) {

                        aWidget.v4Children.clear()
                        aWidget.v4Children.addAll(widgetModel.view)

                        aWidget.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "list" -> {
                // Lists deserialize to V4List; only the list widget's own state and child wrappers
                // are handled in this branch.
                val bffCurrent = widgetModel.getSerializedWidget() as? V4List
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget.widget.value as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidget.v4Children.toList() != widgetModel.view) {

                        aWidget.v4Children.clear()
                        aWidget.v4Children.addAll(widgetModel.view)

                        aWidget.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "orderedList" -> {
                // Ordered lists deserialize to V4OrderedList.
                val bffCurrent = widgetModel.getSerializedWidget() as? V4OrderedList
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget.widget.value as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidget.v4Children.toList() != widgetModel.view) {

                        aWidget.v4Children.clear()
                        aWidget.v4Children.addAll(widgetModel.view)

                        aWidget.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "lottie" -> {
                // Animation widgets deserialize to V4LottieAnimation. isPlaying is not touched
                // here; subscribeWidgetV4 reads autoplay again when it launches the sender.
                val bffCurrent = widgetModel.getSerializedWidget() as? V4LottieAnimation
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget.widget.value as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidget.v4Children.toList() != widgetModel.view) {

                        aWidget.v4Children.clear()
                        aWidget.v4Children.addAll(widgetModel.view)

                        aWidget.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "dropdownMenu" -> {
                // Dropdown menus deserialize to V4Dropdown.
                val bffCurrent = widgetModel.getSerializedWidget() as? V4Dropdown
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget.widget.value as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidget.v4Children.toList() != widgetModel.view) {

                        aWidget.v4Children.clear()
                        aWidget.v4Children.addAll(widgetModel.view)

                        aWidget.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "mapbox" -> {
                // This map type deserializes to V4Mapbox and is merged like any other screen
                // widget.
                val bffCurrent = widgetModel.getSerializedWidget() as? V4Mapbox
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget.widget.value as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidget.v4Children.toList() != widgetModel.view) {

                        aWidget.v4Children.clear()
                        aWidget.v4Children.addAll(widgetModel.view)

                        aWidget.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "mapGoogle" -> {
                // The mapGoogle type deserializes to V4GoogleMap.
                val bffCurrent = widgetModel.getSerializedWidget() as? V4GoogleMap
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget.widget.value as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidget.v4Children.toList() != widgetModel.view) {

                        aWidget.v4Children.clear()
                        aWidget.v4Children.addAll(widgetModel.view)

                        aWidget.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "webView" -> {
                // Web views deserialize to V4WebView.
                val bffCurrent = widgetModel.getSerializedWidget() as? V4WebView
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget.widget.value as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidget.v4Children.toList() != widgetModel.view) {

                        aWidget.v4Children.clear()
                        aWidget.v4Children.addAll(widgetModel.view)

                        aWidget.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "barcode" -> {
                // Barcodes deserialize to V4Barcode.
                val bffCurrent = widgetModel.getSerializedWidget() as? V4Barcode
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget.widget.value as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidget.v4Children.toList() != widgetModel.view) {

                        aWidget.v4Children.clear()
                        aWidget.v4Children.addAll(widgetModel.view)

                        aWidget.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "barcodeReader" -> {
                // Barcode readers deserialize to V4BarcodeReader.
                val bffCurrent = widgetModel.getSerializedWidget() as? V4BarcodeReader
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget.widget.value as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidget.v4Children.toList() != widgetModel.view) {

                        aWidget.v4Children.clear()
                        aWidget.v4Children.addAll(widgetModel.view)

                        aWidget.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "circleProgress" -> {
                // Circular progress widgets deserialize to V4CircleProgress.
                val bffCurrent = widgetModel.getSerializedWidget() as? V4CircleProgress
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget.widget.value as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidget.v4Children.toList() != widgetModel.view) {

                        aWidget.v4Children.clear()
                        aWidget.v4Children.addAll(widgetModel.view)

                        aWidget.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "lineProgress" -> {
                // Linear progress widgets deserialize to V4LineProgress.
                val bffCurrent = widgetModel.getSerializedWidget() as? V4LineProgress
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget.widget.value as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidget.v4Children.toList() != widgetModel.view) {

                        aWidget.v4Children.clear()
                        aWidget.v4Children.addAll(widgetModel.view)

                        aWidget.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "barChart" -> {
                // Bar charts deserialize to V4ChartBar.
                val bffCurrent = widgetModel.getSerializedWidget() as? V4ChartBar
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget.widget.value as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidget.v4Children.toList() != widgetModel.view) {

                        aWidget.v4Children.clear()
                        aWidget.v4Children.addAll(widgetModel.view)

                        aWidget.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "lineChart" -> {
                // Line charts deserialize to V4ChartLine.
                val bffCurrent = widgetModel.getSerializedWidget() as? V4ChartLine
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget.widget.value as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidget.v4Children.toList() != widgetModel.view) {

                        aWidget.v4Children.clear()
                        aWidget.v4Children.addAll(widgetModel.view)

                        aWidget.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "pieChart" -> {
                // Pie charts deserialize to V4ChartPie.
                val bffCurrent = widgetModel.getSerializedWidget() as? V4ChartPie
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget.widget.value as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidget.v4Children.toList() != widgetModel.view) {

                        aWidget.v4Children.clear()
                        aWidget.v4Children.addAll(widgetModel.view)

                        aWidget.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "admob" -> {
                // Banner ad widgets deserialize to V4AdmobBanner.
                val bffCurrent = widgetModel.getSerializedWidget() as? V4AdmobBanner
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget.widget.value as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidget.v4Children.toList() != widgetModel.view) {

                        aWidget.v4Children.clear()
                        aWidget.v4Children.addAll(widgetModel.view)

                        aWidget.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "badge" -> {
                // Badges deserialize to V4Badge.
                val bffCurrent = widgetModel.getSerializedWidget() as? V4Badge
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget.widget.value as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidget.v4Children.toList() != widgetModel.view) {

                        aWidget.v4Children.clear()
                        aWidget.v4Children.addAll(widgetModel.view)

                        aWidget.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "carousel" -> {
                // Carousels deserialize to V4Carousel; their slides arrive as child wrappers and
                // are synced with the list check below.
                val bffCurrent = widgetModel.getSerializedWidget() as? V4Carousel
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget.widget.value as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidget.v4Children.toList() != widgetModel.view) {

                        aWidget.v4Children.clear()
                        aWidget.v4Children.addAll(widgetModel.view)

                        aWidget.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "switch" -> {
                // Switches are handled as screen widgets here, while toggleIcon goes through the
                // form path.
                val bffCurrent = widgetModel.getSerializedWidget() as? V4Switch
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget.widget.value as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidget.v4Children.toList() != widgetModel.view) {

                        aWidget.v4Children.clear()
                        aWidget.v4Children.addAll(widgetModel.view)

                        aWidget.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "signaturePad" -> {
                // Signature pads deserialize to V4SignaturePad.
                val bffCurrent = widgetModel.getSerializedWidget() as? V4SignaturePad
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget.widget.value as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidget.v4Children.toList() != widgetModel.view) {

                        aWidget.v4Children.clear()
                        aWidget.v4Children.addAll(widgetModel.view)

                        aWidget.updateCurrentTime()
                    }
                }
                widget = bffCurrent

            }
            "checkbox" -> {
                // A single checkbox is a screen widget, while the checkboxGroup types fall to the
                // else branch and the form path.
                val bffCurrent = widgetModel.getSerializedWidget() as? V4Checkbox
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget.widget.value as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidget.v4Children.toList() != widgetModel.view) {

                        aWidget.v4Children.clear()
                        aWidget.v4Children.addAll(widgetModel.view)

                        aWidget.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "divider" -> {
                // Dividers deserialize to V4Divider.
                val bffCurrent = widgetModel.getSerializedWidget() as? V4Divider
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget.widget.value as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidget.v4Children.toList() != widgetModel.view) {

                        aWidget.v4Children.clear()
                        aWidget.v4Children.addAll(widgetModel.view)

                        aWidget.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "tabs" -> {
                // Tabs deserialize to V4Tabs; their child wrappers are synced but not walked
                // recursively.
                val bffCurrent = widgetModel.getSerializedWidget() as? V4Tabs
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget.widget.value as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidget.v4Children.toList() != widgetModel.view) {

                        aWidget.v4Children.clear()
                        aWidget.v4Children.addAll(widgetModel.view)

                        aWidget.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "timer" -> {
                // Timers deserialize to V4Timer.
                val bffCurrent = widgetModel.getSerializedWidget() as? V4Timer
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget.widget.value as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidget.v4Children.toList() != widgetModel.view) {

                        aWidget.v4Children.clear()
                        aWidget.v4Children.addAll(widgetModel.view)

                        aWidget.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            else -> {
                // Other types are handled as form widgets; nothing else is updated for them here
                updateV4ScreenFormWidgets(widgetModel, renderData)
                // updateV4ScreenFormWidgets performs its own onCreated reset, flag copy and
                // resubscription, so this function stops here for such types.
                return@trycatch
            }
        }


        // Flags are copied only when the state sets them and the stored value differs;
        // visibleReset is updated together with visible.
        if (bffWidget != null && widgetData != null) {
            if (widgetData.isVisibleNotNull) {
                if (bffWidget.visible.value != widgetData.visible) {
                    bffWidget.visible.value = widgetData.visible
                    bffWidget.visibleReset = widgetData.visible
                }
            }

            if (widgetData.isEnabledNotNull) {
                if (bffWidget.enabled.value != widgetData.enabled) {
                    bffWidget.enabled.value = widgetData.enabled
                }
            }

            if (widgetData.isLoadingNotNull) {
                if (bffWidget.loading.value != widgetData.loading) {
                    bffWidget.loading.value = widgetData.loading
                }
            }
        }

        // Resubscribes with data null, runOnCreateAnyway true and renderData as listData. Row
        // widgets are thus taken from the list's screen, and the on-create sender runs whenever
        // onCreated is false.
        if (widget != null) {
            subscribeWidgetV4(key, widgetModel, null, true, renderData)
        }
    }
}
