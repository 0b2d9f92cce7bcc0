/*
 * Holds the runtime state of one rendered widget as a set of Compose state holders, so UI code
 * that reads a holder is recomposed when it is written. The element type string picks, at
 * construction, how the underlying widget object is cast to seed the text value, the
 * selected-index list and the option list. The update methods write changes into both the widget
 * object and the matching state holder, so the two stay in step for the types they handle. Writing
 * the current time to currentTime and reload gives readers of those holders a fresh value to react
 * to.
 */
package io.appmaster.sdk.entity.widget

import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.toMutableStateList
import androidx.compose.runtime.snapshots.SnapshotStateList
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.BffWidgetDataState
import io.appmaster.sdk.entity.bps.companents.BpsMapMoveAt
import io.appmaster.sdk.entity.bps.companents.BpsScrollToItem
import io.appmaster.sdk.entity.trigger.params.BffCenterAtActionParams
import io.appmaster.sdk.entity.trigger.params.BffMapboxNavRequestRouteAP
import io.appmaster.sdk.entity.v4.widget.V4Accordion
import io.appmaster.sdk.entity.v4.widget.V4Button
import io.appmaster.sdk.entity.v4.widget.V4Dropdown
import io.appmaster.sdk.entity.v4.widget.V4Rate
import io.appmaster.sdk.entity.v4.widget.V4Tabs
import io.appmaster.sdk.entity.v4.widget.V4Text
import io.appmaster.sdk.entity.v4.widget.V4WebView
import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import kotlinx.serialization.json.JsonElement

/**
 * The defaults for values, value and widgetData are computed from elementType and widget, which
 * must be passed first. widget.value must be an instance of the class that its element type is
 * cast to below, or construction throws a ClassCastException.
 */
data class BffWidget(
    val key: String,
    val elementType: String,
    var visible: MutableState<Boolean>,
    var visibleReset: Boolean,
    var widget: MutableState<Any>,
    var widgetReset: Any,
    var values: MutableState<MutableList<Int>> = mutableStateOf(
        when (elementType) {
            "ma-checkbox-list" -> {
                (widget.value as BffCheckboxList).values
            }
            "ma-radio-list" -> {
                (widget.value as BffRadioList).values.toMutableList()
            }
            else -> {
                // Element types other than the two lists start with an empty selection. The
                // checkbox branch above stores the widget's own list object, so in-place edits
                // show in both places, while the radio branch stores a copy made by toMutableList.
                arrayListOf()
            }
        }
    ),
    var value: MutableState<String> = mutableStateOf(
        when (elementType) {
            "textBlock" -> {
                (widget.value as V4Text).text
            }
            "ma-button" -> {
                (widget.value as BffButton).title
            }
            "smartButton" -> {
                (widget.value as V4Button).title
            }
            "heading" -> {
                (widget.value as V4Text).text
            }
            "ma-text" -> {
                (widget.value as BffText).title
            }
            "rate" -> {
                (widget.value as V4Rate).value.toString()
            }
            "accordion" -> {
                (widget.value as V4Accordion).value.toString()
            }
            "webView" -> {
                (widget.value as V4WebView).url
            }
            "ma-webview" -> {
                (widget.value as BffWebView).startUrl
            }
            else -> ""
        }
    ),
    var widgetDataState: BffWidgetDataState = BffWidgetDataState(),
    var widgetsData: MutableList<BffWidgetWrapper> = arrayListOf(),
    var currentTime: MutableState<Long> = mutableStateOf(0),
    var isUserUpdated: Boolean = false,
    var isPreparing: MutableState<Boolean> = mutableStateOf(false),
    var isPlaying: MutableState<Boolean> = mutableStateOf(false),
    var isVolumeEnabled: MutableState<Boolean> = mutableStateOf(true),
    var currentPosition: MutableState<Int> = mutableStateOf(0),
    var duration: MutableState<Int> = mutableStateOf(0),
    var mapShowAllPins: MutableState<Boolean> = mutableStateOf(false),
    var mapCenterAtActionParams: MutableState<BffCenterAtActionParams> = mutableStateOf(
        BffCenterAtActionParams()
    ),
    var loading: MutableState<Boolean> = mutableStateOf(false),
    var enabled: MutableState<Boolean> = mutableStateOf(true),
    var expanded: MutableState<Boolean> = mutableStateOf(false),
    var bps: List<String> = emptyList(),
    var widgetData: SnapshotStateList<JsonElement> = when (elementType) {
        "dropdownMenu" -> {
            (widget.value as V4Dropdown).options.toMutableStateList()
        }
        "tabs" -> {
            (widget.value as V4Tabs).options.toMutableStateList()
        }
        else -> {
            // Dropdown and tabs options are copied into a new snapshot list, so adding or removing
            // entries here leaves the widget's options list as it was. Other types start with an
            // empty list.
            mutableStateListOf()
        }
    },
    var model: MutableState<BffModel> = mutableStateOf(BffModel()),
    var selectedValue: MutableState<JsonElement?> = mutableStateOf(null),
    var selectedValues: SnapshotStateList<JsonElement> = mutableStateListOf(),
    var bytesKey: MutableState<String> = mutableStateOf(""),
    var localFile: MutableState<LocalFile?> = mutableStateOf(null),
    var reset: MutableState<Boolean> = mutableStateOf(false),
    var start: MutableState<Boolean> = mutableStateOf(false),
    var stop: MutableState<Boolean> = mutableStateOf(false),
    var lottieSegment: MutableState<BffLottieSegment> = mutableStateOf(BffLottieSegment()),
    var lottieGoTo: MutableState<Int?> = mutableStateOf(null),
    var onCreated: Boolean = false,
    var onShowed: Boolean = false,
    var moveAt: MutableState<BpsMapMoveAt?> = mutableStateOf(null),
    var listWidgetKey: String? = null,
    val screenKey: String = "",
    var scrollToItemState: MutableState<Boolean> = mutableStateOf(false),
    var scrollToItem: BpsScrollToItem = BpsScrollToItem(),
    var children: SnapshotStateList<BffWidgetWrapper> = mutableStateListOf(),
    var v4Children: SnapshotStateList<V4WidgetWrapper> = mutableStateListOf(),
    var itemIndex: Int? = null,
    var item: JsonElement? = null,
    var animationData: MutableState<BffAnimationData> = mutableStateOf(BffAnimationData()),
    var animate: MutableState<Boolean> = mutableStateOf(false),
    var view: Any? = null,
    var rtmpCamera: Any? = null,
    var bpsWidgetKey: String = "",
    var mapRequestRoute: MutableState<BffMapboxNavRequestRouteAP?> = mutableStateOf(null),
    var reload: MutableState<Long> = mutableLongStateOf(System.currentTimeMillis()),
    var signaturePad: MutableState<View?> = mutableStateOf(null),
) {
    // Stamps currentTime with the wall clock. Because mutableStateOf compares by equality, two
    // calls in the same millisecond produce only one change for readers.
    fun updateCurrentTime() {
        currentTime.value = System.currentTimeMillis()
    }
    fun updateReload() {
        // Both reload and currentTime are refreshed, so observers of either holder see a new
        // value.
        reload.value = System.currentTimeMillis()
        currentTime.value = System.currentTimeMillis()
    }
    fun updateValue(newValue : String) {
        // Each handled type writes newValue into its widget field and mirrors it in value. Element
        // types without a branch here, such as accordion, leave both untouched.
        when(elementType) {
            "textBlock" -> {
                (widget.value as V4Text).text = newValue
                value.value = newValue
            }
            "ma-button" -> {
                (widget.value as BffButton).title = newValue
                value.value = newValue
            }
            "smartButton" -> {
                (widget.value as V4Button).title = newValue
                value.value = newValue
            }
            "heading" -> {
                (widget.value as V4Text).text = newValue
                value.value = newValue
            }
            "ma-text" -> {
                (widget.value as BffText).title = newValue
                value.value = newValue
            }
            "rate" -> {
                // Only numeric input updates the rating itself
                newValue.toDoubleOrNull()?.let { (widget.value as V4Rate).setValue(it) }
                // The string is stored even when it is not numeric. For example, "4.5" sets the
                // rating to 4.5 and value to "4.5", while "abc" keeps the old rating but shows
                // "abc".
                value.value = newValue
            }
            "ma-webview" -> {
                (widget.value as BffWebView).startUrl = newValue
                value.value = newValue
            }
            "webView" -> {
                (widget.value as V4WebView).url = newValue
                value.value = newValue
            }
        }
    }
    // Replaces the selected indices for checkbox and radio lists only; any other element type
    // ignores the call.
    fun updateValues(newValues: MutableList<Int>) {
        if(elementType == "ma-checkbox-list"){
            // The widget's own list is filled only while it is empty. For example, a widget
            // holding [2] with newValues [0, 1] keeps [2] on the widget, while values becomes [0,
            // 1].
            if((widget.value as BffCheckboxList).values.isEmpty()){
                (widget.value as BffCheckboxList).values = newValues
            }
            // The state always takes the new list object. Lists are compared by content, so a list
            // equal to the current one triggers no change for readers.
            this.values.value = newValues
        }else if(elementType == "ma-radio-list"){
            // This follows the same rule as the checkbox branch: a non-empty radio list on the
            // widget is kept, and only the state holder takes newValues.
            if((widget.value as BffRadioList).values.isEmpty()){
                (widget.value as BffRadioList).values = newValues
            }
            this.values.value = newValues
        }
    }
}
