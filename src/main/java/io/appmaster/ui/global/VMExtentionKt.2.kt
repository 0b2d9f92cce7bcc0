package io.appmaster.ui.global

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
import io.appmaster.sdk.entity.v4.widget.V4Select
import io.appmaster.sdk.entity.v4.widget.V4SelectEnum
import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import io.appmaster.sdk.entity.widget.BffImage
import io.appmaster.sdk.entity.widget.BffLottieAnimation
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.sdk.util.removeSymbols
import io.appmaster.ui.app.toBytesKey
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.component.ListWidgetRenderData
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.core.CoreApplication
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonElement

/**
 * Registers a V4 form widget for this screen, or reuses the one already stored, then launches its
 * on-create sender. Returns null if no widget could be built or if anything in the body throws.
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
    // The BPS key falls back to the widget key when there is no render data.
    val bpsID = data?.bpsWidgetKey ?: widgetKey
    try {
        // An already-registered widget is reused as is. Only its focus requester is replaced, so
        // state such as selections survives.
        if (CoreApplication.INSTANCE?.containsFormWidget(key = this.screenKey, uuid = widgetKey) == true) {
            val widget = this.getBffFormWidget(uuid = widgetKey)
            widget.focusRequester = focusRequester
            ans = widget
        } else
            trycatch {
                // An explicit value wins over serialization. If both are null, nothing is
                // registered and ans stays null.
                val serializedWidget = value ?: (getSerializedWidget(
                    widgetWrapper,
                    buildMode = true
                ) ?: return@trycatch)
                this.subscribeToEventBus(widgetKey)
                val initWidgetConfig = widgetWrapper.state?.toV4InitialWidgetData(this.json)
                val type = elementType ?: widgetWrapper.type

                val bff = BffFormWidget(
                    uuid = widgetKey,
                    bpsWidgetKey = bpsID,
                    type = type,
                    name = mutableStateOf(""),
                    visible = mutableStateOf(initWidgetConfig?.visible ?: true),
                    widgetReset = mutableStateOf(serializedWidget),
                    loading = mutableStateOf(initWidgetConfig?.loading ?: false),
                    enabled = mutableStateOf(initWidgetConfig?.enabled ?: true),
                    focusRequester = focusRequester,
                )

                // Restores the stored selection by taking the first widgetData entry whose option
                // value equals it. Values with no match are dropped silently.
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
                if (listOf("selectEnum", "multiSelectEnum").contains(type)) {
                    val selectV4Widget = serializedWidget as V4SelectEnum
                    if (type == "selectEnum") {
                        selectV4Widget.value?.let { selected ->
                            bff.widgetData.firstOrNull {
                                it.toV4EnumInfo(this.json)?.value == selected
                            }?.let {
                                bff.selectedValue.value = it
                            }
                        }
                    } else {
                        // Cleared first so that matching again never adds duplicates.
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
                CoreApplication.INSTANCE?.putFormWidget(
                    key = this.screenKey,
                    uuid = widgetKey,
                    widget = bff
                )
                ans = bff
            }
        // Reads back from the store rather than using ans, so the cached and the newly built
        // widget take the same path. Any exception here is swallowed by the outer catch, and ans
        // is still returned.
        val bff = this.getBffFormWidget(uuid = widgetKey)
        // The current value is captured before launching, so the sender sees the value at
        // subscribe time.
        val selectedName = bff.value.value
        // Unlike subscribeWidget3, there is no onCreated guard here, so a sender is launched on
        // every call.
        SDK.createNewCoroutineScope().launch(
            block = V4FormWidgetOnCreateSender(
                bff,
                runOnCreateAnyway,
                data,
                this,
                widgetWrapper,
                bpsID,
                selectedName,
                widgetKey
            )
        )
    } catch (e: Exception) {
    }
    return ans
}


internal fun BffViewModel.subscribeWidget3(
    widgetKey: String,
    widgetWrapper: BffWidgetWrapper,
    renderData: WidgetRenderData? = null,
    runOnCreateAnyway: Boolean = false,
    listRenderData: ListWidgetRenderData? = null,
    test: Boolean = false
): BffWidget? {
    var ans: BffWidget? = null
    val bpsID = renderData?.bpsWidgetKey ?: widgetKey
    // The list render data's screen key overrides this view model's when present.
    val screenKey = listRenderData?.screenKey ?: this.screenKey
    if (CoreApplication.INSTANCE?.containsWidget(screenKey, uuid = widgetKey) != true) {
        // Subscribes before serialization, so the subscription stays even if serialization yields
        // null and nothing is stored.
        this.subscribeToEventBus(widgetKey)
        trycatch {
            val serializedWidget =
                getSerializedWidget(widgetWrapper)
                    ?: return@trycatch

            val bffImage = (serializedWidget as? BffImage)
            val downloadUrl = bffImage?.downloadUrl()

            val bffBffLottieAnimation = (serializedWidget as? BffLottieAnimation)

            val isImage = BffTargetType.isBffImage(widgetWrapper.elementType)
            val byteForBitmap =
                if (isImage)
                    // For images, the bytes key is the download URL after removeSymbols, or else
                    // one derived from widgetKey. Non-images get an empty key.
                    downloadUrl?.removeSymbols() ?: widgetKey.toBytesKey()
                else
                    ""
            val initWidgetConfig = widgetWrapper.attributes?.toBffInitialWidgetData(this.json)
            val bff = BffWidget(
                uuid = widgetKey,
                elementType = widgetWrapper.elementType,
                visible = mutableStateOf(widgetWrapper.visible),
                defaultVisible = widgetWrapper.visible,
                widget = mutableStateOf(serializedWidget),
                widgetReset = serializedWidget,
                autoPlay = mutableStateOf(bffBffLottieAnimation?.autoPlay ?: false),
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
            initWidgetConfig?.children?.let {
                bff.children.addAll(it)
            }
            // The image load starts only after the widget is stored under this screen key.
            CoreApplication.INSTANCE?.let { application ->
                application.putWidget(
                    key = screenKey,
                    uuid = widgetKey,
                    widget = bff
                )
                if (BffTargetType.isBffImage(widgetWrapper.elementType)) {
                    downloadUrl?.let {
                        if (it.isNotBlank()) {
                            this.loadImage(
                                imageUrl = it,
                                widgetKey = widgetKey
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
            // Assumes that a positive containsWidget means getBffWidget finds the widget.
            val bff = this.getBffWidget(uuid = widgetKey)!!
            val oldBytesKey = bff.bytesKey.value
            // List context is refreshed on every call, because a reused widget may now render a
            // different item or index.
            bff.listWidgetKey = renderData?.listWidgetKey
            bff.item = renderData?.item ?: listRenderData?.item
            bff.itemIndex = renderData?.itemIndex ?: listRenderData?.itemIndex
            if (BffTargetType.isBffImage(widgetWrapper.elementType)) {
                val oldWidget = (bff.widgetReset as? BffImage)
                val oldUrl = oldWidget?.downloadUrl()
                // An empty bytes key leads to reloading the stored URL. Otherwise the image is
                // reloaded only when a non-blank new URL differs from the stored one.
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
                            widgetKey = widgetKey
                        )
                    }
                }
            }
            ans = bff
        }
    }
    ans?.let {
        val name = it.value.value
        // onCreated makes the sender launch at most once per widget. It is set only when a sender
        // is launched, so a later call with render data or runOnCreateAnyway can still trigger it.
        if (!it.onCreated) {
            if (runOnCreateAnyway || renderData != null) {
                SDK.coroutineScope.launch(
                    block = ListWidgetOnCreateSender(
                        sdkModelView = this,
                        widgetWrapper = widgetWrapper,
                        bpsID = bpsID,
                        renderData = renderData,
                        listRenderData = listRenderData,
                        name = name,
                        widgetKey = widgetKey
                    )
                )
                it.onCreated = true
            }
        }
    }
    return ans
}
