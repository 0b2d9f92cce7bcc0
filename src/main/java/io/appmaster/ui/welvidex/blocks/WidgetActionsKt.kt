/*
 * Runs the blueprint blocks that act on screen widgets. Each Block function is an extension on
 * BffBPData: it reads its inputs, finds the widget through CoreApplication, changes it and, on
 * every return, hands back nextBlock(bpBlock, bp), so a missing widget or input skips the block
 * instead of stopping the flow. The list and grid blocks keep three things in step:
 * widget.widgetData, the view model's item views and the scopes kept per item position. Item views
 * and data change on Dispatchers.Main, each item is rendered at its position through
 * onBeforeSubscribeListItem, and updateCurrentTime comes last.
 */
package io.appmaster.ui.welvidex.blocks

import androidx.compose.ui.focus.FocusRequester
import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsScrollToItem
import io.appmaster.sdk.entity.widget.BffAccordion
import io.appmaster.sdk.entity.widget.BffAdmobBanner
import io.appmaster.sdk.entity.widget.BffAdmobNative
import io.appmaster.sdk.entity.widget.BffAudioPlayer
import io.appmaster.sdk.entity.widget.BffButton
import io.appmaster.sdk.entity.widget.BffChartBar
import io.appmaster.sdk.entity.widget.BffChartLine
import io.appmaster.sdk.entity.widget.BffChartPie
import io.appmaster.sdk.entity.widget.BffCircularProgressBar
import io.appmaster.sdk.entity.widget.BffDateLabel
import io.appmaster.sdk.entity.widget.BffDropdown
import io.appmaster.sdk.entity.widget.BffForm
import io.appmaster.sdk.entity.widget.BffGallery
import io.appmaster.sdk.entity.widget.BffGrid
import io.appmaster.sdk.entity.widget.BffIcon
import io.appmaster.sdk.entity.widget.BffImage
import io.appmaster.sdk.entity.widget.BffLineProgressBar
import io.appmaster.sdk.entity.widget.BffList
import io.appmaster.sdk.entity.widget.BffMap
import io.appmaster.sdk.entity.widget.BffRatingBar
import io.appmaster.sdk.entity.widget.BffStack
import io.appmaster.sdk.entity.widget.BffText
import io.appmaster.sdk.entity.widget.BffVideoPlayer
import io.appmaster.sdk.entity.widget.BffView
import io.appmaster.sdk.entity.widget.BffWebView
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.sdk.entity.widget.BffYoutubePlayer
import io.appmaster.ui.app.getValue
import io.appmaster.ui.app.logcat
import io.appmaster.ui.app.sendActionToSupervisorFromWidget
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.app.tryAsync
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.component.ListWidgetRenderData
import io.appmaster.ui.core.CoreApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlin.math.max

/**
 * Adds the JSON items from input data to a list or grid widget, at the front when prepend is true
 * and at the end otherwise. For each item the view model inserts its view first, then
 * onBeforeSubscribeListItem renders it at its position, and only then is it added to widgetData. A
 * missing widget or data array changes nothing.
 */
suspend fun BffBPData.BlockAppendListData(
    prepend: Boolean = false, ): BffBPBlock? {
    val widgetKey = getVarInValue("id") ?: this.supervisorParams?.item?.id ?: ""
    val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetKey) ?: return nextBlock(bpBlock, bp)
    val itemsNew = getVarInJsonArrayValue("data") ?: return nextBlock(bpBlock, bp)

    if (CoreApplication.isShowLogcat())
        this.bpBlock.logcat("LOGS", "Block: ${this.bpBlock.funcName}, data=$itemsNew")

    withContext(Dispatchers.Main) {
        if (prepend) {
            // Inserting each new item at its own index keeps the batch in order at the front:
            // prepending a and b to x, y gives a, x, y after the first step and a, b, x, y after
            // the second.
            itemsNew.forEachIndexed { index, item ->
                try {
                    tryAsync(
                        content = {
                            CoreApplication.INSTANCE?.viewModel?.insertListItem(
                                item = item,
                                key = widget.key,
                                screenKey = widget.screenKey,
                                itemIndex = index,
                            )
                        },
                    )

                    onBeforeSubscribeListItem(
                        element = item,
                        widget = widget,
                        index = index,
                    )
                } catch (e: Exception) {
                    // A failing item does not stop the remaining ones
                }

                // The item is added even when the view insert or the render above threw an
                // Exception.
                widget.widgetData.add(index, item)
            }

            // The existing items moved back by the number of new items and are rendered again at
            // their new positions.
            widget.widgetData.drop(itemsNew.size).forEachIndexed { index, item ->
                onBeforeSubscribeListItem(
                    element = item,
                    widget = widget,
                    index = itemsNew.size + index,
                )
            }

            widget.updateCurrentTime()
        }
        else {
            // Numbering starts right after the existing items (0 for an empty list); the same base
            // is used for the view insert and the item render.
            val lastItemIndex: Int = max(
                widget.widgetData.size, 0
            )
            // With 3 existing items and 2 new ones, the new items get positions 3 and 4, both in
            // the view model and in their render.
            itemsNew.forEachIndexed { index, item ->
                try {
                    tryAsync(
                        content = {
                            CoreApplication.INSTANCE?.viewModel?.insertListItem(
                                item = item,
                                key = widget.key,
                                screenKey = widget.screenKey,
                                itemIndex = lastItemIndex + index,
                            )
                        },
                    )

                    onBeforeSubscribeListItem(
                        element = item,
                        widget = widget,
                        index = lastItemIndex + index,
                    )
                } catch (e: Exception) {
                    // A failing item does not stop the remaining ones
                }

                widget.widgetData.add(item)
            }

            widget.updateCurrentTime()
        }
    }

    return nextBlock(bpBlock, bp)
}

/**
 * Writes a snapshot copy of the widget's items to output data, so later changes to widgetData do
 * not reach the output. When no widget matches the key, data is not set and the flow still
 * continues.
 */
suspend fun BffBPData.BlockGetListData(): BffBPBlock? {
    val widgetKey = getVarInValue("id") ?: this.supervisorParams?.item?.id ?: ""
    val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetKey)
    if (widget != null) {
        if (CoreApplication.isShowLogcat())
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, data=${widget.widgetData}")

        setVarOutJsonArrayValue("data", widget.widgetData.toList())
    }

    return nextBlock(bpBlock, bp)
}

/**
 * Clears focus by setting removeFocus on the form widget that the app records as focused. With no
 * focused widget, or a key that names no form widget, nothing changes.
 */
suspend fun BffBPData.BlockRemoveFocus(): BffBPBlock? {
    val widgetKey = CoreApplication.INSTANCE?.focusedWidgetKey ?: return nextBlock(bpBlock, bp)

    if (CoreApplication.isShowLogcat())
        bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, widgetKey=${widgetKey}")

    CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(widgetKey)?.apply {
        removeFocus.value = true
    }

    return nextBlock(bpBlock, bp)
}

/**
 * Removes the first item whose id field equals input record_id. It then re-renders every remaining
 * item at its new index and drops item scopes beyond the new end. Any Exception, including one
 * from an item that is not a JSON object, is caught below and the block moves on.
 */
suspend fun BffBPData.BlockRemoveRecordById(): BffBPBlock? {
    val widgetKey = getVarInValue("id") ?: this.supervisorParams?.item?.id ?: ""

    try {
        val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetKey) ?: return nextBlock(bpBlock, bp)
        val recordId = getVarInValue("record_id") ?: return nextBlock(bpBlock, bp)

        if (CoreApplication.isShowLogcat())
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, recordId=${recordId}")

        withContext(Dispatchers.Main) {
            // Only the first match is removed; later items with the same id stay. With no match
            // (index -1), nothing changes and updateCurrentTime is not called.
            val index = widget.widgetData.indexOfFirst {
                it.jsonObject["id"]?.getValue() == recordId
            }

            if (index != -1) {
                CoreApplication.INSTANCE?.viewModel?.removeListItems(
                    widgetKey = widget.key,
                    screenKey = widget.screenKey,
                    index = index,
                )

                // The size is read before removeAt, so the scope cleanup below also covers the old
                // last position.
                val largestIndex = widget.widgetData.size

                widget.widgetData.removeAt(index)

                val newWidgetData = widget.widgetData.toList()

                // The re-render runs on a dispatcher from SDK.newDispatcher. withContext suspends
                // until it ends, so updateCurrentTime runs only after every item is re-rendered
                // and the scopes are cleared.
                withContext(SDK.newDispatcher()) {
                    newWidgetData.forEachIndexed { i, element ->
                        onBeforeSubscribeListItem(element = element, widget = widget, index = i)
                    }

                    // Scopes from the old last position up to at least 1000 are cleared. Removing
                    // index 5 from 10 records clears positions 9 to 999.
                    val maxIndex: Int = maxOf(1000, largestIndex)
                    for (i in newWidgetData.size until maxIndex) {
                        // The scope name is screenKey,position: followed by the part of the widget
                        // key after its last colon. Without a screen key, no scope is removed.
                        val parts = widget.key.split(":")

                        widget.screenKey?.let {
                            CoreApplication.INSTANCE?.removeScopeWidget("$it,$i:${parts.last()}")
                        }
                    }
                }

                widget.updateCurrentTime()
            }
        }
    } catch (e: Exception) {
        // Errors are ignored; the flow continues with the next block
    }

    return nextBlock(bpBlock, bp)
}

/**
 * Removes the item at input index, with the same steps as the removal by id. A missing index reads
 * as -1 and changes nothing. Any other value goes straight to removeAt, so it must lie in 0 until
 * size.
 */
suspend fun BffBPData.BlockRemoveRecordByIndex(): BffBPBlock? {
    val widgetKey = getVarInValue("id") ?: this.supervisorParams?.item?.id ?: ""
    val index = getVarInIntValue("index")?.toInt() ?: -1

    val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetKey) ?: return nextBlock(bpBlock, bp)

    if (CoreApplication.isShowLogcat())
        bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, index=${index}")

    withContext(Dispatchers.Main) {
        if (index != -1) {
            //Detach View
            tryAsync {
                // Unlike the removal by id, the view removal runs inside tryAsync.
                CoreApplication.INSTANCE?.viewModel?.removeListItems(
                    widgetKey = widget.key,
                    screenKey = widget.screenKey,
                    index = index,
                )
            }

            val largestIndex = widget.widgetData.size

            //Delete Widget Data
            widget.widgetData.removeAt(index)

            val newWidgetData = widget.widgetData.toList()

            withContext(SDK.newDispatcher()) {
                //Re New Data New State
                newWidgetData.forEachIndexed { i, element ->
                    onBeforeSubscribeListItem(element = element, widget = widget, index = i)
                }
                // The same lower bound of 1000 as in the removal by id. Removing index 2 from 4
                // records clears positions 3 to 999.
                val maxIndex: Int = max(1000, largestIndex)

                //Remove All Item Key After Last Index State
                for (i in newWidgetData.size until maxIndex) {
                    // The screen key is put into the string as it is, so a null screen key gives
                    // the text null in the scope name. The removal by id skips the call instead.
                    val parts = widget.key.split(":")

                    CoreApplication.INSTANCE?.removeScopeWidget(
                        scope = "${widget.screenKey},${i}:${parts.last()}",
                    )
                }
            }

            widget.updateCurrentTime()
        }
    }

    return nextBlock(bpBlock, bp)
}

/**
 * Restores a widget to the state kept in widgetReset. The reset value is cast to the class that
 * matches elementType, and a copy of it becomes widget.value; ma-webimage and ma-image both use
 * BffImage. An element type not listed leaves widget.value as it is, but updateCurrentTime still
 * runs. The cast throws if widgetReset holds another class.
 */
suspend fun BffBPData.BlockResetState(): BffBPBlock? {
    val widgetKey = getVarInValue("id") ?: this.supervisorParams?.item?.id ?: ""
    val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetKey) ?: return nextBlock(bpBlock, bp)

    if (CoreApplication.isShowLogcat())
        bpBlock.logcat("LOGS", "Block: ResetState, ${bpBlock.funcName}, widget=${widget}")

    withContext(Dispatchers.Main) {
        when (widget.elementType) {
            "ma-rating" -> widget.widget.value = ((widget.widgetReset as BffRatingBar).copy())
            "ma-stack" -> widget.widget.value = ((widget.widgetReset as BffStack).copy())
            "ma-webview" -> widget.widget.value = ((widget.widgetReset as BffWebView).copy())
            "ma-map" -> widget.widget.value = ((widget.widgetReset as BffMap).copy())
            "ma-admob-banner" -> widget.widget.value = ((widget.widgetReset as BffAdmobBanner).copy())
            "ma-dropdown" -> widget.widget.value = ((widget.widgetReset as BffDropdown).copy())
            "ma-admob-native" -> widget.widget.value = ((widget.widgetReset as BffAdmobNative).copy())
            "ma-chart-bar" -> widget.widget.value = ((widget.widgetReset as BffChartBar).copy())
            "ma-chart-pie" -> widget.widget.value = ((widget.widgetReset as BffChartPie).copy())
            "ma-chart-line" -> widget.widget.value = ((widget.widgetReset as BffChartLine).copy())
            "ma-audio-player" -> widget.widget.value = ((widget.widgetReset as BffAudioPlayer).copy())
            "ma-date" -> widget.widget.value = ((widget.widgetReset as BffDateLabel).copy())
            "ma-form" -> widget.widget.value = ((widget.widgetReset as BffForm).copy())
            "ma-grid" -> widget.widget.value = ((widget.widgetReset as BffGrid).copy())
            "ma-icon" -> widget.widget.value = ((widget.widgetReset as BffIcon).copy())
            "ma-list" -> widget.widget.value = ((widget.widgetReset as BffList).copy())
            "ma-text" -> widget.widget.value = ((widget.widgetReset as BffText).copy())
            "ma-view" -> widget.widget.value = ((widget.widgetReset as BffView).copy())
            "ma-accordion" -> widget.widget.value = ((widget.widgetReset as BffAccordion).copy())
            "ma-youtube-player" -> widget.widget.value = ((widget.widgetReset as BffYoutubePlayer).copy())
            "ma-circular-progress-bar" -> widget.widget.value = ((widget.widgetReset as BffCircularProgressBar).copy())
            "ma-gallery" -> widget.widget.value = ((widget.widgetReset as BffGallery).copy())
            "ma-video-player" -> widget.widget.value = ((widget.widgetReset as BffVideoPlayer).copy())
            "ma-button" -> widget.widget.value = ((widget.widgetReset as BffButton).copy())
            "ma-line-progress-bar" -> widget.widget.value = ((widget.widgetReset as BffLineProgressBar).copy())
            "ma-webimage", "ma-image" -> widget.widget.value = ((widget.widgetReset as BffImage).copy())
        }

        // Change Key Update to reRender Widget
        widget.updateCurrentTime()
    }

    return nextBlock(bpBlock, bp)
}

/**
 * Scrolls a list or grid widget to input index. A missing index reads as -1, and animate and
 * scrollOffset default to false and 0. For any other widget type, or no widget, the block reports
 * success false with the error Invalid widget id. Lists and grids get the request through
 * scrollToItemAction.
 */
@Suppress("UNUSED") suspend fun BffBPData.BlockScrollToItem(): BffBPBlock? {
    val widgetKey = getVarInValue("id") ?: this.supervisorParams?.item?.id ?: ""
    val bpsItem = BpsScrollToItem(
        _index = getVarInIntValue("index")?.toInt() ?: -1,
        _animate = getVarInBoolValue("animate") ?: false,
        _scrollOffset = getVarInIntValue("scrollOffset")?.toInt() ?: 0,
    )

    val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetKey)
    if (widget != null && listOf("ma-list", "ma-grid").contains(widget.elementType)) {
        withContext(Dispatchers.Main) {
            scrollToItemAction(bpsItem, widget, this@BlockScrollToItem)
        }
    }
    else {
        reportBlockResult(this, bpsItem, false, "Invalid widget id")
    }

    return nextBlock(bpBlock, bp)
}

/**
 * Requests focus for the form widget named by input widget_id, falling back to the supervisor's
 * sender id; the other blocks read input id instead. A null focusRequester does nothing. Compose's
 * requestFocus throws when the requester is not attached to a composed element, and that error is
 * swallowed here.
 */
suspend fun BffBPData.BlockSetFocus(): BffBPBlock? {
    val widgetKey = getVarInValue("widget_id") ?: this.supervisorParams?.senderId ?: ""
    val widget = CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(widgetKey) ?: return nextBlock(bpBlock, bp)

    try {
        if (CoreApplication.isShowLogcat())
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, requestFocus")

        (widget.focusRequester as FocusRequester?)?.requestFocus()
    } catch (e: Exception) {
        // Errors are ignored; the flow continues with the next block
    }

    return nextBlock(bpBlock, bp)
}

/**
 * Replaces every item of a list or grid with input data. The old and new lists are compared by
 * value first; when they are equal, nothing is cleared or refreshed. Unlike appending, no item is
 * rendered here through onBeforeSubscribeListItem.
 */
suspend fun BffBPData.BlockSetListData(): BffBPBlock? {
    val widgetKey = getVarInValue("id") ?: this.supervisorParams?.item?.id ?: ""
    val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetKey) ?: return nextBlock(bpBlock, bp)
    val itemsNew = getVarInJsonArrayValue("data") ?: return nextBlock(bpBlock, bp)

    if (CoreApplication.isShowLogcat())
        bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, data=${itemsNew}")

    withContext(Dispatchers.Main) {
        val items = widget.widgetData.toList()

        if (items != itemsNew) {
            CoreApplication.INSTANCE?.clearOnCreate(widget.key, widget.screenKey)
            widget.widgetData.clear()
            widget.widgetData.addAll(itemsNew)
            widget.updateCurrentTime()
        }
    }

    return nextBlock(bpBlock, bp)
}

/**
 * Replaces a list item, matched by the id field of the JSON object in input record, through
 * updateListItemById on the main dispatcher. jsonObject throws if the record is not an object. A
 * record without id passes a null id on.
 */
suspend fun BffBPData.BlockUpdateRecordById(): BffBPBlock? {
    val widgetKey = getVarInValue("id") ?: this.supervisorParams?.item?.id ?: ""
    val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetKey) ?: return nextBlock(bpBlock, bp)
    val newRecord = getVarInJsonValue("record") ?: return nextBlock(bpBlock, bp)
    val recordId = newRecord.jsonObject["id"]?.getValue()

    if (CoreApplication.isShowLogcat())
        bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, record=${newRecord}")

    withContext(
        Dispatchers.Main,
    ) {
        updateListItemById(
            widget = widget,
            listItem = newRecord,
            listItemId = recordId,
        )
    }

    return nextBlock(bpBlock, bp)
}

/**
 * Replaces the item at input index. Here the record arrives as text and is parsed with json before
 * SetWidgetDataAction applies it. A missing index is passed on as -1. Text that is not valid JSON
 * makes decodeFromString throw a SerializationException.
 */
suspend fun BffBPData.BlockUpdateRecordByIndex(): BffBPBlock? {
    val widgetKey = getVarInValue("id") ?: supervisorParams?.item?.id ?: ""
    val index = getVarInIntValue("index")?.toInt() ?: -1

    val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetKey) ?: return nextBlock(bpBlock, bp)

    val recordText = getVarInValue("record") ?: return nextBlock(bpBlock, bp)
    val newRecord = json.decodeFromString(JsonElement.serializer(), recordText)

    if (CoreApplication.isShowLogcat())
        bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, record=${recordText}")

    withContext(
        Dispatchers.Main,
    ) {
        SetWidgetDataAction(
            data = newRecord,
            widget = widget,
            index = index,
        )
    }

    return nextBlock(bpBlock, bp)
}

/**
 * Handles a tap. For the dropdown_click function it first flips the widget's expanded flag. For
 * every function it then sends an on_tap action with the widget key to the supervisor.
 */
@Suppress("UNUSED") suspend fun BffBPData.BlockWidgetClick(): BffBPBlock? {
    val widgetKey = getVarInValue("id") ?: this.supervisorParams?.item?.id ?: ""
    val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetKey) ?: return nextBlock(bpBlock, bp)

    if (CoreApplication.isShowLogcat())
        bpBlock.logcat("LOGS", "Block: WidgetClick, ${bpBlock.funcName}, widget=${widget}")

    if (bpBlock.funcName == "dropdown_click") {
        widget.expanded.value = !widget.expanded.value
    }

    sendActionToSupervisorFromWidget(widget, "on_tap", widget.key)

    return nextBlock(bpBlock, bp)
}

/**
 * Writes a block's outcome to its outputs: success is always set, error only when a message is
 * given. When logging is on, the scroll request is also logged as JSON.
 */
@Suppress("UNUSED") suspend fun reportBlockResult(
    bpData: BffBPData,
    data: BpsScrollToItem,
    success: Boolean,
    error: String?, ) {
    if (CoreApplication.isShowLogcat())
        bpData.bpBlock.logcat("LOGS", "Block: ${bpData.bpBlock.funcName}, data=${json.encodeToString(BpsScrollToItem.serializer(), data)}, success=${success}, error=${error}")

    bpData.setVarOutValue("success", success)

    if (error != null) {
        bpData.setVarOutValue("error", error)
    }
}

/**
 * Renders one list or grid item at a position. The item template, the first child of the reset
 * widget, is merged with the item's JSON through updateScreenAndMergeWidgets, with resetOnCreate
 * always true. For any other element type this does nothing. A template that is not a
 * BffWidgetWrapper, or an empty children list, fails inside trycatch.
 */
suspend fun onBeforeSubscribeListItem(
    element: JsonElement,
    widget: BffWidget,
    index: Int,
) {
    trycatch(
        content = {
            if (widget.elementType == "ma-list") {
                CoreApplication.INSTANCE?.updateScreenAndMergeWidgets(
                    widgetModel = (widget.widgetReset as BffList).children[0] as BffWidgetWrapper,
                    renderData = ListWidgetRenderData(
                        itemIndex = index,
                        item = element,
                        screenKey = widget.screenKey,
                        resetOnCreate = true,
                    ),
                )
            }
            else if (widget.elementType == "ma-grid") {
                CoreApplication.INSTANCE?.updateScreenAndMergeWidgets(
                    widgetModel = (widget.widgetReset as BffGrid).children[0] as BffWidgetWrapper,
                    renderData = ListWidgetRenderData(
                        itemIndex = index,
                        item = element,
                        screenKey = widget.screenKey,
                        resetOnCreate = true,
                    ),
                )
            }
        },
    )
}

/**
 * Renders a batch of items without touching widgetData, so for appends it must run before the
 * batch is added. Appending 2 items to 3 renders positions 3 and 4. Prepending them renders the
 * new items followed by the old ones as positions 0 to 4.
 */
suspend fun onBeforeSubscribeListItems(
    widgetData: List<JsonElement>,
    widget: BffWidget,
    prepend: Boolean = false,
) {
    val startIndex = if (prepend) 0 else widget.widgetData.size
    var widgetDataNew = widgetData

    if (prepend) {
        widgetDataNew = widgetData.toMutableList().apply {
            addAll(widget.widgetData)
        }
    }

    widgetDataNew.forEachIndexed { index, element ->
        onBeforeSubscribeListItem(
            element = element,
            widget = widget,
            index = startIndex + index,
        )
    }
}
