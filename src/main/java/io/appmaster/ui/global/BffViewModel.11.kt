package io.appmaster.ui.global

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import io.appmaster.sdk.base.toBffAccordion
import io.appmaster.sdk.base.toBffAdmobBanner
import io.appmaster.sdk.base.toBffAdmobNative
import io.appmaster.sdk.base.toBffAudioPlayer
import io.appmaster.sdk.base.toBffBarcodeReader
import io.appmaster.sdk.base.toBffButton
import io.appmaster.sdk.base.toBffChartBar
import io.appmaster.sdk.base.toBffChartLine
import io.appmaster.sdk.base.toBffChartPie
import io.appmaster.sdk.base.toBffCheckBoxList
import io.appmaster.sdk.base.toBffCircularProgressBar
import io.appmaster.sdk.base.toBffDateLabel
import io.appmaster.sdk.base.toBffDropdown
import io.appmaster.sdk.base.toBffForm
import io.appmaster.sdk.base.toBffGallery
import io.appmaster.sdk.base.toBffGrid
import io.appmaster.sdk.base.toBffIcon
import io.appmaster.sdk.base.toBffInitialWidgetData
import io.appmaster.sdk.base.toBffLineProgressBar
import io.appmaster.sdk.base.toBffList
import io.appmaster.sdk.base.toBffLottieAnimation
import io.appmaster.sdk.base.toBffMap
import io.appmaster.sdk.base.toBffMapboxNavigationView
import io.appmaster.sdk.base.toBffMultiSelectCustom
import io.appmaster.sdk.base.toBffMuxBroadcast
import io.appmaster.sdk.base.toBffRadioList
import io.appmaster.sdk.base.toBffRatingBar
import io.appmaster.sdk.base.toBffSelectCustom
import io.appmaster.sdk.base.toBffSignaturePad
import io.appmaster.sdk.base.toBffStack
import io.appmaster.sdk.base.toBffText
import io.appmaster.sdk.base.toBffVideoPlayer
import io.appmaster.sdk.base.toBffView
import io.appmaster.sdk.base.toBffWebImage
import io.appmaster.sdk.base.toBffWebView
import io.appmaster.sdk.base.toBffYoutubePlayer
import io.appmaster.sdk.entity.ErrorType
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.widget.BffAccordion
import io.appmaster.sdk.entity.widget.BffAdmobBanner
import io.appmaster.sdk.entity.widget.BffAdmobNative
import io.appmaster.sdk.entity.widget.BffAudioPlayer
import io.appmaster.sdk.entity.widget.BffBarcodeReader
import io.appmaster.sdk.entity.widget.BffButton
import io.appmaster.sdk.entity.widget.BffChartBar
import io.appmaster.sdk.entity.widget.BffChartLine
import io.appmaster.sdk.entity.widget.BffChartPie
import io.appmaster.sdk.entity.widget.BffCheckboxList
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
import io.appmaster.sdk.entity.widget.BffLottieAnimation
import io.appmaster.sdk.entity.widget.BffMap
import io.appmaster.sdk.entity.widget.BffMapboxNavigationView
import io.appmaster.sdk.entity.widget.BffMultiSelectCustom
import io.appmaster.sdk.entity.widget.BffMuxBroadcast
import io.appmaster.sdk.entity.widget.BffRadioList
import io.appmaster.sdk.entity.widget.BffRatingBar
import io.appmaster.sdk.entity.widget.BffSelectCustom
import io.appmaster.sdk.entity.widget.BffSignaturePad
import io.appmaster.sdk.entity.widget.BffStack
import io.appmaster.sdk.entity.widget.BffText
import io.appmaster.sdk.entity.widget.BffVideoPlayer
import io.appmaster.sdk.entity.widget.BffView
import io.appmaster.sdk.entity.widget.BffWebView
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.sdk.entity.widget.BffYoutubePlayer
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.component.ListWidgetRenderData
import io.appmaster.ui.core.CoreApplication

@StabilityInferred(parameters = 0)
abstract class BffViewModel : ViewModel() {
    /**
     * No-op by default; sensor actions are ignored unless overridden.
     */
    open fun handleSensorAction(action: BffAction) {}

    open fun handleMapScreenAction(action: BffAction) {}

    open fun handleBarcodeScannerScreenAction(action: BffAction) {}

    open fun handleBluetoothAction(action: BffAction) {}

    open fun handleSignInModuleAction(action: BffAction) {}

    open fun handleFacebookSignInModuleAction(action: BffAction) {}

    open fun handleLinkedinSignInModuleAction(action: BffAction) {}

    open fun handleGoogleSignInModuleAction(action: BffAction) {}

    open fun handleAudioServiceAction(action: BffAction) {}

    open fun handleCoreServiceAction(action: BffAction) {}

    open fun handleCoreSupervisorAction(action: BffAction) {}

    open fun handleCoreAppAction(action: BffAction) {}

    /**
     * No-op by default; no loading state is shown unless a subclass overrides this.
     */
    open fun setLoadingScreenState() {}

    /**
     * The default ignores the message, the type and `retryAction`. Retry is never invoked unless a
     * subclass overrides this and calls it.
     */
    open fun setErrorScreenState(errorMessage: String, errorType: ErrorType, retryAction: () -> Unit) {}

    /**
     * Merges a widget scheme into the live widget held by CoreApplication and subscribes the
     * widget when its type is recognised. `listWidgetRenderData` is non-null only for widgets
     * rendered inside a list row, and it selects both the key suffix and the screen key.
     */
    fun updateScreenAndMergeWidgets(widgetModel: BffWidgetWrapper, listWidgetRenderData: ListWidgetRenderData? = null) {
        trycatch {
            // screenKey must be set before the lookup below. An empty key triggers
            // `decodeScreenParams` on the first call only.
            if (screenKey.isEmpty()) {
                decodeScreenParams()
            }
            // Composite key of widget key plus list item index. For example, key "title" in row 3
            // gives "title3", and outside a list it is just "title". The same expression is
            // rebuilt for updateWidget and subscribeWidget3, so all three must stay identical.
            val component = widgetModel.key + (listWidgetRenderData?.itemIndex ?: "")
            val currentBffWidget =
                CoreApplication.INSTANCE?.getBffWidget(listWidgetRenderData?.screenKey ?: screenKey, component)
            // Set only by a branch that parsed its attributes successfully. It gates the
            // subscription at the end and is never read otherwise.
            var baseWidget: Any? = null
            val schemeAttributes = widgetModel.attributes
            // Generic attributes are parsed once, separately from the typed parse in each branch.
            // They feed only the visible/enabled/loading sync after the `when`. The value is null
            // when the scheme has no attributes, and that sync step is then skipped.
            val baseWidgetAttributes = if (schemeAttributes != null) {
                schemeAttributes.toBffInitialWidgetData(
                    json
                )
            } else {
                null
            }
            // if current widget set 'onCreated' to false, and call it again
            if (listWidgetRenderData != null && listWidgetRenderData.resetOnCreate && currentBffWidget != null) {
                // This applies only to list rows that request it and only when the widget already
                // exists. A widget seen for the first time keeps its own state.
                currentBffWidget.onCreated = false
            }

            // Every branch follows the same steps. It parses the attributes into the concrete type
            // and casts the stored widget to that type. It merges the parsed values into a copy
            // only when the two are not equal by `!=`, then pushes the merged copy under the
            // composite key. If the stored widget under this key is of another type, the cast
            // throws. When attributes are null or fail to parse, the branch does nothing and
            // `baseWidget` stays null.
            when (widgetModel.elementType) {
                "ma-icon" -> {
                    val tempWidget = widgetModel.attributes?.toBffIcon(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            // The merge works on a copy, and updateWidget receives that copy as
                            // both data and widget.
                            val layoutWidget = (currentBffWidget as BffIcon).copy()
                            // Equal widgets produce no update call, so repeating the same scheme
                            // is a no-op here.
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                    }
                }
                "ma-text" -> {
                    val tempWidget = widgetModel.attributes?.toBffText(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget as BffText).copy()
                            if (layoutWidget != widget) {
                                // Must be evaluated before mergeAll, because after the merge the
                                // two titles may already match. The new title is passed to
                                // updateWidget only when it actually changed; otherwise `text` is
                                // null.
                                val updateText = layoutWidget.title != widget.title
                                layoutWidget.mergeAll(widget)
                                val text = if (updateText) layoutWidget.title else null
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, text = text, widget = layoutWidget)
                            }
                        }
                    }
                }
                "ma-image", "ma-webimage" -> {
                    val tempWidget = widgetModel.attributes?.toBffWebImage(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            // Both "ma-image" and "ma-webimage" parse as a web image and expect
                            // the stored widget to be a BffImage.
                            val layoutWidget = (currentBffWidget as BffImage).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                    }
                }
                "ma-view" -> {
                    val tempWidget = widgetModel.attributes?.toBffView(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget as BffView).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                    }
                }
                "ma-list" -> {
                    val tempWidget = widgetModel.attributes?.toBffList(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget as BffList).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                        // Children are recursed without `listWidgetRenderData`. They use their
                        // plain keys and this view model's screenKey even when this list itself is
                        // inside a list row. The same holds for grid, radio list, checkbox list,
                        // accordion, selects and form; only stack passes the row data down.
                        widget.children.forEach {
                            updateScreenAndMergeWidgets(it)
                        }
                    }
                }
                "ma-grid" -> {
                    val tempWidget = widgetModel.attributes?.toBffGrid(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget as BffGrid).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                        widget.children.forEach {
                            updateScreenAndMergeWidgets(it)
                        }
                    }
                }
                "ma-radio-list" -> {
                    val tempWidget = widgetModel.attributes?.toBffRadioList(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget as BffRadioList).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                        widget.children.forEach {
                            updateScreenAndMergeWidgets(it)
                        }
                    }
                }
                "ma-checkbox-list" -> {
                    val tempWidget = widgetModel.attributes?.toBffCheckBoxList(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget as BffCheckboxList).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                        widget.children.forEach {
                            updateScreenAndMergeWidgets(it)
                        }
                    }
                }
                "ma-date" -> {
                    val tempWidget = widgetModel.attributes?.toBffDateLabel(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget as BffDateLabel).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                    }
                }
                "ma-video-player" -> {
                    val tempWidget = widgetModel.attributes?.toBffVideoPlayer(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget as BffVideoPlayer).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                    }
                }
                "ma-mux-broadcast" -> {
                    val tempWidget = widgetModel.attributes?.toBffMuxBroadcast(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget as BffMuxBroadcast).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                    }
                }
                "ma-audio-player" -> {
                    val tempWidget = widgetModel.attributes?.toBffAudioPlayer(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget as BffAudioPlayer).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                    }
                }
                "ma-map" -> {
                    val tempWidget = widgetModel.attributes?.toBffMap(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget as BffMap).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                    }
                }
                "ma-mapbox-nav-view" -> {
                    val tempWidget = widgetModel.attributes?.toBffMapboxNavigationView(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget as BffMapboxNavigationView).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                    }
                }
                "ma-accordion" -> {
                    val tempWidget = widgetModel.attributes?.toBffAccordion(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget as BffAccordion).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                        widget.children.forEach {
                            updateScreenAndMergeWidgets(it)
                        }
                    }
                }
                "ma-stack" -> {
                    val tempWidget = widgetModel.attributes?.toBffStack(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget as BffStack).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                // The same updateWidget call as in the other branches, made before
                                // the children check below.
                                this.updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)

                                // Compared after mergeAll, so this checks whether the merged
                                // children still differ from the parsed ones. When they do, the
                                // child list is replaced on the stored instance
                                // `currentBffWidget`, not on the copy passed to updateWidget
                                // above. `updateCurrentTime` is called only after that in-place
                                // replacement.
                                if (layoutWidget.children != widget.children) {
                                    currentBffWidget.children.clear()
                                    currentBffWidget.children.addAll(widget.children)

                                    // Runs only when the child list was replaced, right after the
                                    // replacement.
                                    currentBffWidget.updateCurrentTime()
                                }
                            }
                        }
                        widget.children.forEach {
                            // Unlike the other containers, stack children inherit
                            // `listWidgetRenderData`. Nested widgets in a list row therefore get
                            // the same item-index suffix and are looked up under the list's
                            // screenKey. Dropping this argument would make them resolve to
                            // unsuffixed keys on this screen.
                            updateScreenAndMergeWidgets(it, listWidgetRenderData)
                        }
                    }
                }
                "ma-rating" -> {
                    val tempWidget = widgetModel.attributes?.toBffRatingBar(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget as BffRatingBar).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                    }
                }
                "ma-button" -> {
                    val tempWidget = widgetModel.attributes?.toBffButton(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget as BffButton).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                    }
                }
                "ma-barcode-reader" -> {
                    val tempWidget = widgetModel.attributes?.toBffBarcodeReader(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget as BffBarcodeReader).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                    }
                }
                "ma-dropdown" -> {
                    val tempWidget = widgetModel.attributes?.toBffDropdown(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget as BffDropdown).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                    }
                }
                "ma-select-custom" -> {
                    val tempWidget = widgetModel.attributes?.toBffSelectCustom(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget as BffSelectCustom).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                // Select-custom widgets merge their children as well as their
                                // attributes before the update. No other branch calls
                                // mergeChildren.
                                layoutWidget.mergeChildren(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                        widget.children.forEach {
                            updateScreenAndMergeWidgets(it)
                        }
                    }
                }
                "ma-multiselect-custom" -> {
                    val tempWidget = widgetModel.attributes?.toBffMultiSelectCustom(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget as BffMultiSelectCustom).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                        widget.children.forEach {
                            updateScreenAndMergeWidgets(it)
                        }
                    }
                }
                "ma-circular-progress-bar" -> {
                    val tempWidget = widgetModel.attributes?.toBffCircularProgressBar(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget as BffCircularProgressBar).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                    }
                }
                "ma-gallery" -> {
                    val tempWidget = widgetModel.attributes?.toBffGallery(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget as BffGallery).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                    }
                }
                "ma-line-progress-bar" -> {
                    val tempWidget = widgetModel.attributes?.toBffLineProgressBar(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget as BffLineProgressBar).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                    }
                }
                "ma-lottie-animation" -> {
                    val tempWidget = widgetModel.attributes?.toBffLottieAnimation(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget as BffLottieAnimation).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                    }
                }
                "ma-chart-bar" -> {
                    val tempWidget = widgetModel.attributes?.toBffChartBar(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget as BffChartBar).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                    }
                }
                "ma-chart-pie" -> {
                    val tempWidget = widgetModel.attributes?.toBffChartPie(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget as BffChartPie).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                    }
                }
                "ma-chart-line" -> {
                    val tempWidget = widgetModel.attributes?.toBffChartLine(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget as BffChartLine).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                    }
                }
                "ma-admob-banner" -> {
                    val tempWidget = widgetModel.attributes?.toBffAdmobBanner(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget as BffAdmobBanner).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                    }
                }
                "ma-admob-native" -> {
                    val tempWidget = widgetModel.attributes?.toBffAdmobNative(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget as BffAdmobNative).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                    }
                }
                "ma-signature-pad" -> {
                    val tempWidget = widgetModel.attributes?.toBffSignaturePad(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget as BffSignaturePad).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                    }
                }
                "ma-form" -> {
                    val tempWidget = widgetModel.attributes?.toBffForm(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget as BffForm).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                        widget.children.forEach {
                            updateScreenAndMergeWidgets(it)
                        }
                    }
                }
                "ma-webview" -> {
                    val tempWidget = widgetModel.attributes?.toBffWebView(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget as BffWebView).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                    }
                }
                "ma-youtube-player" -> {
                    val tempWidget = widgetModel.attributes?.toBffYoutubePlayer(
                        json
                    )
                    tempWidget?.let { widget ->
                        baseWidget = widget
                        if (currentBffWidget != null) {
                            val layoutWidget = (currentBffWidget as BffYoutubePlayer).copy()
                            if (layoutWidget != widget) {
                                layoutWidget.mergeAll(widget)
                                updateWidget(widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""), data = layoutWidget, widget = layoutWidget)
                            }
                        }
                    }
                }
                else -> {
                    // none widget type for merge
                    updateScreenAndMergeFormWidgets(widgetModel)
                    // Element types not matched above are handed to the form-widget path. The
                    // return skips both the visible/enabled/loading sync and the subscription
                    // below, so those are never done here for such types.
                    return@trycatch
                }
            }

            // sync visible / enabled / loading states from the scheme into the live widget
            currentBffWidget?.let { uiWidget ->
                if (widgetModel.isVisibleNotNull() && uiWidget.visible.value != widgetModel.visible) {
                    // `visibleReset` mirrors the latest scheme value, kept beside the live
                    // `visible` state.
                    uiWidget.visible.value = widgetModel.visible
                    uiWidget.visibleReset = widgetModel.visible
                }
                baseWidgetAttributes?.let { attributes ->
                    if (attributes.isVisibleNotNull() && uiWidget.visible.value != attributes.visible) {
                        // This overrides any value just set from the widget model, because
                        // attributes are applied second.
                        uiWidget.visible.value = attributes.visible
                        uiWidget.visibleReset = attributes.visible
                    }
                    if (attributes.isEnabledNotNull() && uiWidget.enabled.value != attributes.enabled) {
                        uiWidget.enabled.value = attributes.enabled
                    }
                    if (attributes.isLoadingNotNull() && uiWidget.loading.value != attributes.loading) {
                        uiWidget.loading.value = attributes.loading
                    }
                }
            }

            // only widgets parsed by one of the branches above are subscribed
            if (baseWidget != null) {
                // Subscribes under the same composite key used for the lookup and update above,
                // passing the row data on. This runs on every call that parsed a widget, whether
                // or not the widget already existed in CoreApplication.
                subscribeWidget3(
                    key = widgetModel.key + (listWidgetRenderData?.itemIndex ?: ""),
                    widget = widgetModel,
                    refreshRelatedWidgets = true,
                    listWidgetRenderData = listWidgetRenderData
                )
            }
        }
    }
}
