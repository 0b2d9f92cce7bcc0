package io.appmaster.ui.global

import android.util.Log
import io.appmaster.sdk.base.getSerializedWidget
import io.appmaster.sdk.base.toV4InitialWidgetData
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
import io.appmaster.sdk.entity.v4.widget.V4CircleProgress
import io.appmaster.sdk.entity.v4.widget.V4Container
import io.appmaster.sdk.entity.v4.widget.V4Divider
import io.appmaster.sdk.entity.v4.widget.V4Dropdown
import io.appmaster.sdk.entity.v4.widget.V4GoogleMap
import io.appmaster.sdk.entity.v4.widget.V4Grid
import io.appmaster.sdk.entity.v4.widget.V4Icon
import io.appmaster.sdk.entity.v4.widget.V4Image
import io.appmaster.sdk.entity.v4.widget.V4LineProgress
import io.appmaster.sdk.entity.v4.widget.V4List
import io.appmaster.sdk.entity.v4.widget.V4LottieAnimation
import io.appmaster.sdk.entity.v4.widget.V4Mapbox
import io.appmaster.sdk.entity.v4.widget.V4OrderedList
import io.appmaster.sdk.entity.v4.widget.V4Rate
import io.appmaster.sdk.entity.v4.widget.V4SignaturePad
import io.appmaster.sdk.entity.v4.widget.V4Switch
import io.appmaster.sdk.entity.v4.widget.V4Tabs
import io.appmaster.sdk.entity.v4.widget.V4Text
import io.appmaster.sdk.entity.v4.widget.V4Timer
import io.appmaster.sdk.entity.v4.widget.V4VideoPlayer
import io.appmaster.sdk.entity.v4.widget.V4WebView
import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.component.ListWidgetRenderData
import io.appmaster.ui.core.CoreApplication

// Refreshes the widgets of a V4 screen from their wrapper data, merging changed state into the
// existing widgets and subscribing them.
fun BffViewModel.updateV4ScreenWidgets(
    widgetModel: V4WidgetWrapper,
    renderData: ListWidgetRenderData? = null
) {
    // Used only as a flag for whether the final subscribe runs. It stays null when deserialization
    // yields the wrong type. It is never set on the form path, which returns early.
    var widget: Any? = null
    trycatch {
        // screenKey is filled in lazily. It must be set before the lookups below, which fall back
        // to it whenever renderData carries no screenKey.
        if (screenKey.isEmpty()) {
            decodeScreenParams()
        }
        // Widgets inside a list row get the row index appended, so each row has its own registry
        // entry. For example, key "title" with itemIndex 3 becomes "title3". Without renderData
        // the suffix is empty and the plain key is used.
        val key = widgetModel.key + (renderData?.itemIndex ?: "")
        // Inside a list row, the widget is looked up under the row's screenKey rather than this
        // screen's. The result is null when no application instance exists or nothing is
        // registered under the key; the state sync at the end is then skipped.
        val bffWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, key)
        // With resetOnCreate, the stored widget's onCreated flag is cleared on each refresh.
        // Without a stored widget there is nothing to reset.
        if (renderData?.resetOnCreate == true && bffWidget != null) {
            bffWidget.onCreated = false
        }
        // Null when the wrapper has no state. The visible/enabled/loading sync below is then
        // skipped entirely.
        val widgetData = widgetModel.state?.toV4InitialWidgetData(json)

        // Each branch deserializes the wrapper into its concrete class. If the result is not that
        // class, the as? cast yields null. Merge, children and subscription are then all skipped
        // for this widget.
        when (widgetModel.type) {
            "textBlock", "heading" -> {
                // "textBlock" and "heading" both map to V4Text. This is the only branch that
                // forwards a text value to updateWidget.
                val bffCurrent = widgetModel.getSerializedWidget() as? V4Text
                // This is the same expression as key above, so this lookup targets the same
                // registry entry as bffWidget.
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                // Merging needs both sides: a freshly deserialized widget and one already
                // registered. If either is missing, nothing is merged, but the subscribe below
                // still runs when deserialization succeeded.
                if (current != null && aWidget != null) {
                    // This cast is unchecked, so a registered object that is not a V4BaseWidget
                    // throws here.
                    val aWidgetBase = aWidget as V4BaseWidget
                    // Merge and updateWidget run only when the stored state differs, so an
                    // unchanged widget causes no update call.
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        // The new text must be captured before merge. Afterwards aWidgetBase
                        // already holds current's text, so this comparison would always find them
                        // equal. The value passed on is the incoming text, not the old one. For
                        // example, stored "Hi" and incoming "Hello" give "Hello". Incoming null,
                        // or text equal to the stored text, gives null.
                        val prevTextValue = if (aWidgetBase is V4Text && aWidgetBase.text != (current as V4Text).text && current.isTextNotNull()) {
                            current.text
                        } else null

                        // The stored instance is merged into rather than replaced. That same
                        // instance is then handed to updateWidget as both the widget and the
                        // updated widget.
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = prevTextValue, updatedV4Widget = aWidgetBase)
                    }
                    // The children check is independent of isNotEqual, so a changed child list is
                    // applied even when the widget's own state compares equal. The comparison is
                    // element by element in order, so a reordering alone counts as a change.
                    if (aWidgetBase.v4Children.toList() != widgetModel.view) {

                        // The list is cleared and refilled in place, so the stored widget keeps
                        // the same list object.
                        aWidgetBase.v4Children.clear()
                        aWidgetBase.v4Children.addAll(widgetModel.view)

                        // The timestamp is touched only when the child list actually changed.
                        aWidgetBase.updateCurrentTime()
                    }
                }
                // This is set whenever deserialization succeeded, even if no stored widget was
                // found. Subscription therefore does not depend on the merge having happened.
                widget = bffCurrent
            }
            "box" -> {
                // A box does not recurse into its children here. Only the container branch walks
                // widgetModel.view, so widgets nested in a box are not refreshed by this call.
                val bffCurrent = widgetModel.getSerializedWidget() as? V4Box
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)
                val current = bffCurrent as? V4BaseWidget

                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        // Unlike the text branch, no text value is forwarded; every non-text
                        // branch passes null.
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidgetBase.v4Children.toList() != widgetModel.view) {

                        aWidgetBase.v4Children.clear()
                        aWidgetBase.v4Children.addAll(widgetModel.view)

                        aWidgetBase.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "image" -> {
                val bffCurrent = widgetModel.getSerializedWidget() as? V4Image
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                // Same rule as every branch: without a registered image under this key, only
                // subscription happens.
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidgetBase.v4Children.toList() != widgetModel.view) {

                        aWidgetBase.v4Children.clear()
                        aWidgetBase.v4Children.addAll(widgetModel.view)

                        aWidgetBase.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "video" -> {
                val bffCurrent = widgetModel.getSerializedWidget() as? V4VideoPlayer
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidgetBase.v4Children.toList() != widgetModel.view) {

                        aWidgetBase.v4Children.clear()
                        aWidgetBase.v4Children.addAll(widgetModel.view)

                        aWidgetBase.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "audio" -> {
                val bffCurrent = widgetModel.getSerializedWidget() as? V4AudioPlayer
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidgetBase.v4Children.toList() != widgetModel.view) {

                        aWidgetBase.v4Children.clear()
                        aWidgetBase.v4Children.addAll(widgetModel.view)

                        aWidgetBase.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "grid" -> {
                val bffCurrent = widgetModel.getSerializedWidget() as? V4Grid
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidgetBase.v4Children.toList() != widgetModel.view) {

                        aWidgetBase.v4Children.clear()
                        aWidgetBase.v4Children.addAll(widgetModel.view)

                        aWidgetBase.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "", "flex", "flexSlot", "gridSlot" -> {
                // An empty type string is handled as a plain container, alongside flex and the
                // slot types.
                val bffCurrent = widgetModel.getSerializedWidget() as? V4Container
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidgetBase.v4Children.toList() != widgetModel.view) {

                        aWidgetBase.v4Children.clear()
                        aWidgetBase.v4Children.addAll(widgetModel.view)

                        aWidgetBase.updateCurrentTime()
                    }
                }
                widget = bffCurrent
                // Children are walked after this container's own merge, but before its
                // visible/enabled/loading sync and subscription. So every descendant is updated
                // and subscribed before the container itself. Each child gets the same renderData,
                // so keys inside a list row all carry the same itemIndex suffix. Only the
                // container types recurse from here. Recursion depth follows the nesting of the
                // view tree.
                widgetModel.view.forEach {
                    updateV4ScreenWidgets(it, renderData)
                }
            }
            "icon" -> {
                val bffCurrent = widgetModel.getSerializedWidget() as? V4Icon
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidgetBase.v4Children.toList() != widgetModel.view) {

                        aWidgetBase.v4Children.clear()
                        aWidgetBase.v4Children.addAll(widgetModel.view)

                        aWidgetBase.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "rate" -> {
                val bffCurrent = widgetModel.getSerializedWidget() as? V4Rate
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidgetBase.v4Children.toList() != widgetModel.view) {

                        aWidgetBase.v4Children.clear()
                        aWidgetBase.v4Children.addAll(widgetModel.view)

                        aWidgetBase.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "accordion" -> {
                // Accordion sections are replaced as a child key list. Their contents are not
                // walked from here.
                val bffCurrent = widgetModel.getSerializedWidget() as? V4Accordion
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidgetBase.v4Children.toList() != widgetModel.view) {

                        aWidgetBase.v4Children.clear()
                        aWidgetBase.v4Children.addAll(widgetModel.view)

                        aWidgetBase.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "smartButton" -> {
                // A button is merged like any other widget. Its enabled and loading flags are
                // synced separately in the state step below.
                val bffCurrent = widgetModel.getSerializedWidget() as? V4Button
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidgetBase.v4Children.toList() != widgetModel.view) {

                        aWidgetBase.v4Children.clear()
                        aWidgetBase.v4Children.addAll(widgetModel.view)

                        aWidgetBase.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "list" -> {
                // List rows are not walked from here. Only container types recurse, so row
                // contents are refreshed only through calls that carry their own renderData.
                val bffCurrent = widgetModel.getSerializedWidget() as? V4List
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidgetBase.v4Children.toList() != widgetModel.view) {

                        aWidgetBase.v4Children.clear()
                        aWidgetBase.v4Children.addAll(widgetModel.view)

                        aWidgetBase.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "orderedList" -> {
                val bffCurrent = widgetModel.getSerializedWidget() as? V4OrderedList
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidgetBase.v4Children.toList() != widgetModel.view) {

                        aWidgetBase.v4Children.clear()
                        aWidgetBase.v4Children.addAll(widgetModel.view)

                        aWidgetBase.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "lottie" -> {
                val bffCurrent = widgetModel.getSerializedWidget() as? V4LottieAnimation
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidgetBase.v4Children.toList() != widgetModel.view) {

                        aWidgetBase.v4Children.clear()
                        aWidgetBase.v4Children.addAll(widgetModel.view)

                        aWidgetBase.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "dropdownMenu" -> {
                val bffCurrent = widgetModel.getSerializedWidget() as? V4Dropdown
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidgetBase.v4Children.toList() != widgetModel.view) {

                        aWidgetBase.v4Children.clear()
                        aWidgetBase.v4Children.addAll(widgetModel.view)

                        aWidgetBase.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "mapbox" -> {
                val bffCurrent = widgetModel.getSerializedWidget() as? V4Mapbox
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidgetBase.v4Children.toList() != widgetModel.view) {

                        aWidgetBase.v4Children.clear()
                        aWidgetBase.v4Children.addAll(widgetModel.view)

                        aWidgetBase.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "mapGoogle" -> {
                val bffCurrent = widgetModel.getSerializedWidget() as? V4GoogleMap
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidgetBase.v4Children.toList() != widgetModel.view) {

                        aWidgetBase.v4Children.clear()
                        aWidgetBase.v4Children.addAll(widgetModel.view)

                        aWidgetBase.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "webView" -> {
                val bffCurrent = widgetModel.getSerializedWidget() as? V4WebView
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidgetBase.v4Children.toList() != widgetModel.view) {

                        aWidgetBase.v4Children.clear()
                        aWidgetBase.v4Children.addAll(widgetModel.view)

                        aWidgetBase.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "barcode" -> {
                val bffCurrent = widgetModel.getSerializedWidget() as? V4Barcode
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidgetBase.v4Children.toList() != widgetModel.view) {

                        aWidgetBase.v4Children.clear()
                        aWidgetBase.v4Children.addAll(widgetModel.view)

                        aWidgetBase.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "barcodeReader" -> {
                val bffCurrent = widgetModel.getSerializedWidget() as? V4BarcodeReader
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidgetBase.v4Children.toList() != widgetModel.view) {

                        aWidgetBase.v4Children.clear()
                        aWidgetBase.v4Children.addAll(widgetModel.view)

                        aWidgetBase.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "circleProgress" -> {
                val bffCurrent = widgetModel.getSerializedWidget() as? V4CircleProgress
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidgetBase.v4Children.toList() != widgetModel.view) {

                        aWidgetBase.v4Children.clear()
                        aWidgetBase.v4Children.addAll(widgetModel.view)

                        aWidgetBase.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "lineProgress" -> {
                val bffCurrent = widgetModel.getSerializedWidget() as? V4LineProgress
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidgetBase.v4Children.toList() != widgetModel.view) {

                        aWidgetBase.v4Children.clear()
                        aWidgetBase.v4Children.addAll(widgetModel.view)

                        aWidgetBase.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "barChart" -> {
                val bffCurrent = widgetModel.getSerializedWidget() as? V4ChartBar
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidgetBase.v4Children.toList() != widgetModel.view) {

                        aWidgetBase.v4Children.clear()
                        aWidgetBase.v4Children.addAll(widgetModel.view)

                        aWidgetBase.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "lineChart" -> {
                val bffCurrent = widgetModel.getSerializedWidget() as? V4ChartLine
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidgetBase.v4Children.toList() != widgetModel.view) {

                        aWidgetBase.v4Children.clear()
                        aWidgetBase.v4Children.addAll(widgetModel.view)

                        aWidgetBase.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "pieChart" -> {
                val bffCurrent = widgetModel.getSerializedWidget() as? V4ChartPie
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidgetBase.v4Children.toList() != widgetModel.view) {

                        aWidgetBase.v4Children.clear()
                        aWidgetBase.v4Children.addAll(widgetModel.view)

                        aWidgetBase.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "admob" -> {
                val bffCurrent = widgetModel.getSerializedWidget() as? V4AdmobBanner
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidgetBase.v4Children.toList() != widgetModel.view) {

                        aWidgetBase.v4Children.clear()
                        aWidgetBase.v4Children.addAll(widgetModel.view)

                        aWidgetBase.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "badge" -> {
                val bffCurrent = widgetModel.getSerializedWidget() as? V4Badge
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidgetBase.v4Children.toList() != widgetModel.view) {

                        aWidgetBase.v4Children.clear()
                        aWidgetBase.v4Children.addAll(widgetModel.view)

                        aWidgetBase.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "carousel" -> {
                // Carousel slides are replaced as a child key list. Their contents are not walked
                // from here.
                val bffCurrent = widgetModel.getSerializedWidget() as? V4Carousel
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidgetBase.v4Children.toList() != widgetModel.view) {

                        aWidgetBase.v4Children.clear()
                        aWidgetBase.v4Children.addAll(widgetModel.view)

                        aWidgetBase.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "switch" -> {
                val bffCurrent = widgetModel.getSerializedWidget() as? V4Switch
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidgetBase.v4Children.toList() != widgetModel.view) {

                        aWidgetBase.v4Children.clear()
                        aWidgetBase.v4Children.addAll(widgetModel.view)

                        aWidgetBase.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "signaturePad" -> {
                val bffCurrent = widgetModel.getSerializedWidget() as? V4SignaturePad
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidgetBase.v4Children.toList() != widgetModel.view) {

                        aWidgetBase.v4Children.clear()
                        aWidgetBase.v4Children.addAll(widgetModel.view)

                        aWidgetBase.updateCurrentTime()
                    }
                }
                widget = bffCurrent

            }
            "checkbox" -> {
                val bffCurrent = widgetModel.getSerializedWidget() as? V4Checkbox
                // A checkbox is handled here as a single widget. Any other checkbox type falls
                // through to the form path.
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidgetBase.v4Children.toList() != widgetModel.view) {

                        aWidgetBase.v4Children.clear()
                        aWidgetBase.v4Children.addAll(widgetModel.view)

                        aWidgetBase.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "divider" -> {
                val bffCurrent = widgetModel.getSerializedWidget() as? V4Divider
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidgetBase.v4Children.toList() != widgetModel.view) {

                        aWidgetBase.v4Children.clear()
                        aWidgetBase.v4Children.addAll(widgetModel.view)

                        aWidgetBase.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "tabs" -> {
                // Tab contents are not walked from here; only the child key list is replaced.
                val bffCurrent = widgetModel.getSerializedWidget() as? V4Tabs
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidgetBase.v4Children.toList() != widgetModel.view) {

                        aWidgetBase.v4Children.clear()
                        aWidgetBase.v4Children.addAll(widgetModel.view)

                        aWidgetBase.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            "timer" -> {
                // The timer's stored instance is merged in place, so a merge does not replace the
                // registered timer object.
                val bffCurrent = widgetModel.getSerializedWidget() as? V4Timer
                val itemKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val aWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, itemKey)

                val current = bffCurrent as? V4BaseWidget
                if (current != null && aWidget != null) {
                    val aWidgetBase = aWidget as V4BaseWidget
                    val isNotEqual = !aWidgetBase.isEqual(current)
                    if (widgetModel.type == "checkboxGroup") {
                        Log.d("LOGS2", "VME: merge: isNotEqual=$isNotEqual, renderData=$renderData, aWidget=$aWidget, widgetModel=$widgetModel")
                    }
                    if (isNotEqual) {
                        aWidgetBase.merge(current)
                        updateWidget(key = itemKey, widget = aWidgetBase, updateTextValue = null, updatedV4Widget = aWidgetBase)
                    }
                    if (aWidgetBase.v4Children.toList() != widgetModel.view) {

                        aWidgetBase.v4Children.clear()
                        aWidgetBase.v4Children.addAll(widgetModel.view)

                        aWidgetBase.updateCurrentTime()
                    }
                }
                widget = bffCurrent
            }
            else -> {
                // Other types are handled as form widgets; nothing else is updated for them here
                updateV4ScreenFormWidgets(widgetModel, renderData)
                // Returning here skips the visible/enabled/loading sync and subscribeWidgetV4
                // below, so form widgets get neither from this function.
                return@trycatch
            }
        }


        // bffWidget comes from the same key as the branch lookups, so this applies to the entry
        // that was just merged. It works even when the type branch had no fresh widget to merge.
        if (bffWidget != null && widgetData != null) {
            // Only fields present in the state are applied. An absent visible flag leaves the
            // current value untouched, rather than resetting it.
            if (widgetData.isVisibleNotNull()) {
                // A write happens only on a real change, so observers of visible are not notified
                // with an equal value.
                if (bffWidget.visible.value != widgetData.visible) {
                    bffWidget.visible.value = widgetData.visible
                    // visibleReset is kept in step with the visible value most recently taken from
                    // the data. It changes only when that value differs from the current one.
                    bffWidget.visibleReset = widgetData.visible
                }
            }

            // Same rule as visible: applied only when present in the state, and written only when
            // it differs.
            if (widgetData.isEnabledNotNull()) {
                if (bffWidget.enabled.value != widgetData.enabled) {
                    bffWidget.enabled.value = widgetData.enabled
                }
            }

            // Same rule again for loading. A state without a loading field leaves a running
            // loading indicator as it is.
            if (widgetData.isLoadingNotNull()) {
                if (bffWidget.loading.value != widgetData.loading) {
                    bffWidget.loading.value = widgetData.loading
                }
            }
        }

        // Subscription uses key, which includes the row index, so each list row subscribes
        // separately. It runs after the state sync, so the subscription starts from the values
        // just applied.
        if (widget != null) {
            subscribeWidgetV4(key, widgetModel, null, true, renderData)
        }
    }
}
