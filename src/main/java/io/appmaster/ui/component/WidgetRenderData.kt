/*
 * Bundles what one widget needs while rendering: its wrapper, parent layout hints, focus and
 * scroll handles, the list item or input-array slot it sits in, and the view model. At
 * construction it derives two keys, one passed as the widget key when sending actions and one
 * naming this widget instance, and uses them when building item params and sending events to the
 * view model.
 */
package io.appmaster.ui.component

import androidx.compose.foundation.ScrollState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.trigger.params.BffItemParams
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.ui.global.BffViewModel
import kotlinx.serialization.json.JsonElement

data class WidgetRenderData(
    val widgetWrapper: BffWidgetWrapper,
    var fillWidth: Boolean = false,
    var fillHeight: Boolean = false,
    val parentPadding: List<Int> = listOf(0, 0, 0, 0),
    val viewModel: BffViewModel,
    val formKey: String,
    val colorTools: ColorTools,
    val widgetRender: WidgetRender,
    val parentHeight: Int? = null,
    val parentWidth: Int? = null,
    val itemIndex: Int? = null,
    val mainModifier: Modifier = Modifier,
    val scrollState: ScrollState? = null,
    val isRootStack: Boolean = false,
    val isNavbarRootStack: Boolean = false,
    val focusRequester: FocusRequester? = null,
    val nextFocusRequester: FocusRequester? = null,
    val item: JsonElement? = null,
    val model: BffModel? = null,
    val inputArrayKey: String = "",
    val inputArrayIndex: Int = -1,
    val arrayWidget: JsonElement? = null,
    val debounce: Int? = null,
    val listWidgetKey: String? = null,
    val initMinMaxSize: Boolean = true,
    val itemPrefix: String? = null
) {
    val bpsWidgetKey: String
    val widgetKey: String

    /**
     * The input-array branch is taken only when inputArrayKey is non-blank and inputArrayIndex is
     * zero or more; otherwise the wrapper's key is used. Either way a non-blank itemPrefix is
     * appended, else toPrefix(). For example, key "name" with no itemPrefix and no itemIndex gives
     * widgetKey "name".
     */
    init {
        if (inputArrayKey.isNotBlank() && inputArrayIndex > -1) {
            bpsWidgetKey = inputArrayKey
            widgetKey =
                "$inputArrayKey${if (itemPrefix.isNullOrBlank()) toPrefix() else itemPrefix}"
        } else {
            bpsWidgetKey = widgetWrapper.key
            widgetKey =
                "${widgetWrapper.key}${if (itemPrefix.isNullOrBlank()) toPrefix() else itemPrefix}"
        }
    }

    /**
     * A record argument takes precedence over the item held here, and widgetKey is always passed
     * along.
     */
    fun defaultItemParams(
        value: String? = null,
        location: String? = null,
        url: String? = null,
        data: String? = null,
        error: String? = null,
        fps: Int? = null,
        bitrate: Int? = null,
        record: JsonElement? = null
    ): BffItemParams = BffItemParams(
        record ?: item,
        itemIndex,
        value,
        location,
        url,
        data,
        error,
        widgetKey,
        fps,
        bitrate
    )

    fun sendEvent(event: String, value: String?) {
        sendEvent(event, defaultItemParams(value))
    }

    /**
     * When no params are given, defaultItemParams() supplies them; params that are given first
     * have their id replaced with widgetKey.
     */
    fun sendEvent(event: String, itemParams: BffItemParams? = null) {
        itemParams?.id = widgetKey
        viewModel.sendActionToSupervisorFromWidgetAsync(
            widgetWrapper,
            event,
            bpsWidgetKey,
            item = itemParams ?: defaultItemParams()
        )
    }

    /**
     * Without an itemIndex the prefix is empty, and a null extension result also becomes empty.
     */
    fun toPrefix(): String {
        itemIndex?.let { index -> return index.toPrefix().orEmpty() }
        return ""
    }
}
