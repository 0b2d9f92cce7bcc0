/*
 * Applies a parameter update from a BffAction to one widget, found by the action's target key
 * first among the view model's screen widgets and then among the form widgets held by the
 * application. In each pass that finds a widget, the action's targetType string picks both the
 * widget class to cast to and the parser for params. The parsed object is merged into the found
 * widget, and that same widget is handed back to the view model under the target key. The screen
 * pass and the form pass run one after the other in a single invoke call, so a key present in both
 * places gets both updates. The class is a no-argument function object, so callers run it by
 * invoking it directly.
 */
package app.action

import io.appmaster.sdk.base.toBffAccordion
import io.appmaster.sdk.base.toBffAdmobBanner
import io.appmaster.sdk.base.toBffAdmobNative
import io.appmaster.sdk.base.toBffAudioPlayer
import io.appmaster.sdk.base.toBffButton
import io.appmaster.sdk.base.toBffChartBar
import io.appmaster.sdk.base.toBffChartLine
import io.appmaster.sdk.base.toBffChartPie
import io.appmaster.sdk.base.toBffCircularProgressBar
import io.appmaster.sdk.base.toBffDateLabel
import io.appmaster.sdk.base.toBffDatePicker
import io.appmaster.sdk.base.toBffDropdown
import io.appmaster.sdk.base.toBffFilePicker
import io.appmaster.sdk.base.toBffFilePickerArray
import io.appmaster.sdk.base.toBffForm
import io.appmaster.sdk.base.toBffGallery
import io.appmaster.sdk.base.toBffGeoPicker
import io.appmaster.sdk.base.toBffGrid
import io.appmaster.sdk.base.toBffIcon
import io.appmaster.sdk.base.toBffInput
import io.appmaster.sdk.base.toBffInputArray
import io.appmaster.sdk.base.toBffLineProgressBar
import io.appmaster.sdk.base.toBffList
import io.appmaster.sdk.base.toBffMap
import io.appmaster.sdk.base.toBffMapboxNavigationView
import io.appmaster.sdk.base.toBffMultiSelectEnum
import io.appmaster.sdk.base.toBffRangeSlider
import io.appmaster.sdk.base.toBffRatingBar
import io.appmaster.sdk.base.toBffSelectEnum
import io.appmaster.sdk.base.toBffStack
import io.appmaster.sdk.base.toBffSwitch
import io.appmaster.sdk.base.toBffText
import io.appmaster.sdk.base.toBffTimespan
import io.appmaster.sdk.base.toBffVideoPlayer
import io.appmaster.sdk.base.toBffView
import io.appmaster.sdk.base.toBffWebImage
import io.appmaster.sdk.base.toBffWebView
import io.appmaster.sdk.base.toBffYoutubePlayer
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffTargetType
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
import io.appmaster.sdk.entity.widget.BffDatePicker
import io.appmaster.sdk.entity.widget.BffDropdown
import io.appmaster.sdk.entity.widget.BffFilePicker
import io.appmaster.sdk.entity.widget.BffFilePickerArray
import io.appmaster.sdk.entity.widget.BffForm
import io.appmaster.sdk.entity.widget.BffGallery
import io.appmaster.sdk.entity.widget.BffGeoPicker
import io.appmaster.sdk.entity.widget.BffGrid
import io.appmaster.sdk.entity.widget.BffIcon
import io.appmaster.sdk.entity.widget.BffImage
import io.appmaster.sdk.entity.widget.BffInput
import io.appmaster.sdk.entity.widget.BffInputArray
import io.appmaster.sdk.entity.widget.BffLineProgressBar
import io.appmaster.sdk.entity.widget.BffList
import io.appmaster.sdk.entity.widget.BffMap
import io.appmaster.sdk.entity.widget.BffMapboxNavigationView
import io.appmaster.sdk.entity.widget.BffMultiSelectEnum
import io.appmaster.sdk.entity.widget.BffRangeSlider
import io.appmaster.sdk.entity.widget.BffRatingBar
import io.appmaster.sdk.entity.widget.BffSelectEnum
import io.appmaster.sdk.entity.widget.BffStack
import io.appmaster.sdk.entity.widget.BffSwitch
import io.appmaster.sdk.entity.widget.BffText
import io.appmaster.sdk.entity.widget.BffTimespan
import io.appmaster.sdk.entity.widget.BffVideoPlayer
import io.appmaster.sdk.entity.widget.BffView
import io.appmaster.sdk.entity.widget.BffWebView
import io.appmaster.sdk.entity.widget.BffYoutubePlayer
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.global.BffViewModel

/**
 * Keeps the view model, which owns widget state and the json used for parsing, and the action,
 * whose target, targetType and params drive the update. Both are fixed for the object's life, so
 * each invoke re-reads the current widget and params through them.
 */
class WidgetUpdateAction(val viewModel: BffViewModel, val action: BffAction) : () -> Unit {

    /**
     * Runs the screen pass and then the form pass and returns nothing. An unmatched targetType, an
     * absent widget or null params skips only the pass it affects.
     */
    override operator fun invoke() {
        // Resolves the current screen widget through a chain of safe calls: a missing map entry, a
        // null widget holder or a null value each give null. For example, a target key unknown to
        // bffWidgetMap leaves bffWidget null, and the screen pass is skipped.
        val bffWidget =
            viewModel.bffWidgetMap[action.target]?.widget?.value

        // Screen widgets are dispatched by the action's target type
        val params = action.params
        // Needs both a found widget and params. When either is null, control falls through to the
        // form pass instead of returning, so a target that exists only among form widgets still
        // gets updated.
        if (bffWidget != null && params != null) {
            // This when has no else branch, so a targetType not listed here makes no screen
            // update. Each branch casts with as, which throws ClassCastException if the stored
            // widget is not the class paired with its targetType, so the stored widget and
            // targetType must agree.
            when (action.targetType) {
                "ma-rating" -> {
                    val ratingBar = bffWidget as BffRatingBar
                    // Parses the params with the view model's json. A null result leaves the
                    // rating bar untouched and sends no update.
                    val bffRatingBar = params.toBffRatingBar(viewModel.json)
                    if (bffRatingBar != null) {
                        // The return value of mergeAll is not used. The update therefore depends
                        // on the existing widget object taking the new values, and updateWidget
                        // receives that same object under the unchanged target key.
                        ratingBar.mergeAll(bffRatingBar)
                        viewModel.updateWidget(targetKey = action.target, bffWidget = ratingBar)
                    }
                }
                "ma-image", "ma-webimage" -> {
                    // Both image target types are stored as BffImage, but their params are read by
                    // toBffWebImage. That parser's result is merged into the BffImage, so the two
                    // types must be mergeable.
                    val image = bffWidget as BffImage
                    val bffImage = params.toBffWebImage(viewModel.json)
                    if (bffImage != null) {
                        image.mergeAll(bffImage)
                        viewModel.updateWidget(targetKey = action.target, bffWidget = image)
                    }
                }
                "ma-stack" -> {
                    // A stack target must hold a BffStack. A null from toBffStack skips both the
                    // merge and the update.
                    val stack = bffWidget as BffStack
                    val bffStack = params.toBffStack(viewModel.json)
                    if (bffStack != null) {
                        stack.mergeAll(bffStack)
                        viewModel.updateWidget(targetKey = action.target, bffWidget = stack)
                    }
                }
                "ma-map-pin" -> {
                }
                "ma-mapbox-nav-view" -> {
                    // Navigation view targets follow the same cast, parse, merge and update order,
                    // with BffMapboxNavigationView as the stored class.
                    val navigationView = bffWidget as BffMapboxNavigationView
                    val bffMapboxNavigationView = params.toBffMapboxNavigationView(viewModel.json)
                    if (bffMapboxNavigationView != null) {
                        navigationView.mergeAll(bffMapboxNavigationView)
                        viewModel.updateWidget(targetKey = action.target, bffWidget = navigationView)
                    }
                }
                "ma-webview" -> {
                    // A web view target is cast to BffWebView. Params that do not parse leave it
                    // unchanged.
                    val webView = bffWidget as BffWebView
                    val bffWebView = params.toBffWebView(viewModel.json)
                    if (bffWebView != null) {
                        webView.mergeAll(bffWebView)
                        viewModel.updateWidget(targetKey = action.target, bffWidget = webView)
                    }
                }
                "ma-map" -> {
                    // Map targets are stored as BffMap and parsed by toBffMap before merging.
                    val map = bffWidget as BffMap
                    val bffMap = params.toBffMap(viewModel.json)
                    if (bffMap != null) {
                        map.mergeAll(bffMap)
                        viewModel.updateWidget(targetKey = action.target, bffWidget = map)
                    }
                }
                "ma-admob-banner" -> {
                    // A banner ad target must be a BffAdmobBanner. The update is sent only after a
                    // successful parse.
                    val admobBanner = bffWidget as BffAdmobBanner
                    val bffAdmobBanner = params.toBffAdmobBanner(viewModel.json)
                    if (bffAdmobBanner != null) {
                        admobBanner.mergeAll(bffAdmobBanner)
                        viewModel.updateWidget(targetKey = action.target, bffWidget = admobBanner)
                    }
                }
                "ma-dropdown" -> {
                    // Dropdown targets are cast to BffDropdown, and parsed params are merged into
                    // the current dropdown.
                    val dropdown = bffWidget as BffDropdown
                    val bffDropdown = params.toBffDropdown(viewModel.json)
                    if (bffDropdown != null) {
                        dropdown.mergeAll(bffDropdown)
                        viewModel.updateWidget(targetKey = action.target, bffWidget = dropdown)
                    }
                }
                "ma-admob-native" -> {
                    // The native ad target is kept apart from the banner above: it has its own
                    // class, BffAdmobNative, and its own parser.
                    val admobNative = bffWidget as BffAdmobNative
                    val bffAdmobNative = params.toBffAdmobNative(viewModel.json)
                    if (bffAdmobNative != null) {
                        admobNative.mergeAll(bffAdmobNative)
                        viewModel.updateWidget(targetKey = action.target, bffWidget = admobNative)
                    }
                }
                "ma-chart-bar" -> {
                    // The three chart types each have their own class and parser. A bar target
                    // cast as a pie or line chart would throw.
                    val chartBar = bffWidget as BffChartBar
                    val bffChartBar = params.toBffChartBar(viewModel.json)
                    if (bffChartBar != null) {
                        chartBar.mergeAll(bffChartBar)
                        viewModel.updateWidget(targetKey = action.target, bffWidget = chartBar)
                    }
                }
                "ma-chart-pie" -> {
                    // Pie chart targets are stored as BffChartPie and parsed by toBffChartPie.
                    val chartPie = bffWidget as BffChartPie
                    val bffChartPie = params.toBffChartPie(viewModel.json)
                    if (bffChartPie != null) {
                        chartPie.mergeAll(bffChartPie)
                        viewModel.updateWidget(targetKey = action.target, bffWidget = chartPie)
                    }
                }
                "ma-chart-line" -> {
                    // Line chart targets are stored as BffChartLine and parsed by toBffChartLine.
                    val chartLine = bffWidget as BffChartLine
                    val bffChartLine = params.toBffChartLine(viewModel.json)
                    if (bffChartLine != null) {
                        chartLine.mergeAll(bffChartLine)
                        viewModel.updateWidget(targetKey = action.target, bffWidget = chartLine)
                    }
                }
                "ma-audio-player" -> {
                    // Audio player targets are cast to BffAudioPlayer, and their parsed params are
                    // merged in.
                    val audioPlayer = bffWidget as BffAudioPlayer
                    val bffAudioPlayer = params.toBffAudioPlayer(viewModel.json)
                    if (bffAudioPlayer != null) {
                        audioPlayer.mergeAll(bffAudioPlayer)
                        viewModel.updateWidget(targetKey = action.target, bffWidget = audioPlayer)
                    }
                }
                "ma-date" -> {
                    // The date target type maps to BffDateLabel here. The date picker used by
                    // forms is handled only in the form pass below.
                    val dateLabel = bffWidget as BffDateLabel
                    val bffDateLabel = params.toBffDateLabel(viewModel.json)
                    if (bffDateLabel != null) {
                        dateLabel.mergeAll(bffDateLabel)
                        viewModel.updateWidget(targetKey = action.target, bffWidget = dateLabel)
                    }
                }
                "ma-form" -> {
                    // A form is also a screen widget here: it is cast to BffForm and updated
                    // through updateWidget, not updateFormWidget.
                    val form = bffWidget as BffForm
                    val bffForm = params.toBffForm(viewModel.json)
                    if (bffForm != null) {
                        form.mergeAll(bffForm)
                        viewModel.updateWidget(targetKey = action.target, bffWidget = form)
                    }
                }
                "ma-grid" -> {
                    // Grid targets are cast to BffGrid. A null parse means no update.
                    val grid = bffWidget as BffGrid
                    val bffGrid = params.toBffGrid(viewModel.json)
                    if (bffGrid != null) {
                        grid.mergeAll(bffGrid)
                        viewModel.updateWidget(targetKey = action.target, bffWidget = grid)
                    }
                }
                "ma-icon" -> {
                    // Icon targets are cast to BffIcon and merged with the parsed icon.
                    val icon = bffWidget as BffIcon
                    val bffIcon = params.toBffIcon(viewModel.json)
                    if (bffIcon != null) {
                        icon.mergeAll(bffIcon)
                        viewModel.updateWidget(targetKey = action.target, bffWidget = icon)
                    }
                }
                "ma-list" -> {
                    // List targets are cast to BffList. Parsed params are merged into the current
                    // list object.
                    val list = bffWidget as BffList
                    val bffList = params.toBffList(viewModel.json)
                    if (bffList != null) {
                        list.mergeAll(bffList)
                        viewModel.updateWidget(targetKey = action.target, bffWidget = list)
                    }
                }
                "ma-text" -> {
                    // Text targets are cast to BffText and updated only when toBffText yields a
                    // value.
                    val text = bffWidget as BffText
                    val bffText = params.toBffText(viewModel.json)
                    if (bffText != null) {
                        text.mergeAll(bffText)
                        viewModel.updateWidget(targetKey = action.target, bffWidget = text)
                    }
                }
                "ma-view" -> {
                    // Plain view targets are cast to BffView and parsed by toBffView.
                    val view = bffWidget as BffView
                    val bffView = params.toBffView(viewModel.json)
                    if (bffView != null) {
                        view.mergeAll(bffView)
                        viewModel.updateWidget(targetKey = action.target, bffWidget = view)
                    }
                }
                "ma-accordion" -> {
                    // Accordion targets are cast to BffAccordion and merged with the parsed
                    // accordion.
                    val accordion = bffWidget as BffAccordion
                    val bffAccordion = params.toBffAccordion(viewModel.json)
                    if (bffAccordion != null) {
                        accordion.mergeAll(bffAccordion)
                        viewModel.updateWidget(targetKey = action.target, bffWidget = accordion)
                    }
                }
                "ma-youtube-player" -> {
                    // Video players from the streaming service have their own class, separate from
                    // the generic video player further down.
                    val youtubePlayer = bffWidget as BffYoutubePlayer
                    val bffYouTubePlayer = params.toBffYoutubePlayer(viewModel.json)
                    if (bffYouTubePlayer != null) {
                        youtubePlayer.mergeAll(bffYouTubePlayer)
                        viewModel.updateWidget(targetKey = action.target, bffWidget = youtubePlayer)
                    }
                }
                "ma-circular-progress-bar" -> {
                    // Circular and line progress bars are separate types with separate parsers. A
                    // circular target must hold BffCircularProgressBar.
                    val circularProgressBar = bffWidget as BffCircularProgressBar
                    val bffCircularProgressBar = params.toBffCircularProgressBar(viewModel.json)
                    if (bffCircularProgressBar != null) {
                        circularProgressBar.mergeAll(bffCircularProgressBar)
                        viewModel.updateWidget(targetKey = action.target, bffWidget = circularProgressBar)
                    }
                }
                "ma-gallery" -> {
                    // Gallery targets are cast to BffGallery and merged with the parsed gallery.
                    val gallery = bffWidget as BffGallery
                    val bffGallery = params.toBffGallery(viewModel.json)
                    if (bffGallery != null) {
                        gallery.mergeAll(bffGallery)
                        viewModel.updateWidget(targetKey = action.target, bffWidget = gallery)
                    }
                }
                "ma-video-player" -> {
                    // Generic video targets are cast to BffVideoPlayer.
                    val videoPlayer = bffWidget as BffVideoPlayer
                    val bffVideoPlayer = params.toBffVideoPlayer(viewModel.json)
                    if (bffVideoPlayer != null) {
                        videoPlayer.mergeAll(bffVideoPlayer)
                        viewModel.updateWidget(targetKey = action.target, bffWidget = videoPlayer)
                    }
                }
                "ma-button" -> {
                    // Button targets are cast to BffButton and updated only after a successful
                    // parse.
                    val button = bffWidget as BffButton
                    val bffButton = params.toBffButton(viewModel.json)
                    if (bffButton != null) {
                        button.mergeAll(bffButton)
                        viewModel.updateWidget(targetKey = action.target, bffWidget = button)
                    }
                }
                "ma-line-progress-bar" -> {
                    // Line progress bar targets are cast to BffLineProgressBar. This is the last
                    // screen branch, so any other type reaches the form pass without a screen
                    // update.
                    val lineProgressBar = bffWidget as BffLineProgressBar
                    val bffLineProgressBar = params.toBffLineProgressBar(viewModel.json)
                    if (bffLineProgressBar != null) {
                        lineProgressBar.mergeAll(bffLineProgressBar)
                        viewModel.updateWidget(targetKey = action.target, bffWidget = lineProgressBar)
                    }
                }
            }
        }

        // Form widgets are kept by the application and dispatched by target type as well
        val app = CoreApplication.INSTANCE ?: return
        // The form pass returns early when the application instance is null, when no form widget
        // is stored under the target key, or when params are null. By then the screen pass has
        // already run, so those returns never undo a screen update.
        val bffFormWidget = app.getBffFormWidgetByWidgetKey(action.target)?.widget?.value ?: return
        // Reads action.params again for this pass, because the screen pass's null check guarded
        // only its own block.
        val formParams = action.params ?: return
        // Kotlin takes the first branch whose condition matches. If a targetType string appeared
        // in more than one of these sets or literals, the earliest branch would decide the class
        // and parser. There is no else branch, so unmatched types change nothing.
        when (action.targetType) {
            in BffTargetType.FORM_INPUT_WIDGETS -> {
                // Every type in FORM_INPUT_WIDGETS must be stored as a BffInput. Form updates go
                // through updateFormWidget, not updateWidget.
                val input = bffFormWidget as BffInput
                val bffInput = formParams.toBffInput(viewModel.json)
                if (bffInput != null) {
                    input.mergeAll(bffInput)
                    viewModel.updateFormWidget(targetKey = action.target, bffFormWidget = input)
                }
            }
            in BffTargetType.FORM_INPUT_ARRAY_WIDGETS,
            in BffTargetType.FORM_DATEPICKER_ARRAY_WIDGETS,
            "ma-geopicker-array",
            "ma-timespan-array" -> {
                // Four groups share BffInputArray: both array sets, plus the geopicker and
                // timespan arrays. All of them are parsed by toBffInputArray, not by the single
                // geo picker or timespan parsers.
                val inputArray = bffFormWidget as BffInputArray
                val bffInputArray = formParams.toBffInputArray(viewModel.json)
                if (bffInputArray != null) {
                    inputArray.mergeAll(bffInputArray)
                    viewModel.updateFormWidget(targetKey = action.target, bffFormWidget = inputArray)
                }
            }
            in BffTargetType.DATETIME_PICKER_WIDGETS -> {
                // Every DATETIME_PICKER_WIDGETS type must be stored as a BffDatePicker and parsed
                // by toBffDatePicker.
                val datePicker = bffFormWidget as BffDatePicker
                val bffDatePicker = formParams.toBffDatePicker(viewModel.json)
                if (bffDatePicker != null) {
                    datePicker.mergeAll(bffDatePicker)
                    viewModel.updateFormWidget(targetKey = action.target, bffFormWidget = datePicker)
                }
            }
            "ma-select-list", "ma-segment", "ma-select-modal" -> {
                // The three single-choice types share BffSelectEnum, so list, segment and modal
                // forms of one choice take the same parsed shape.
                val selectEnum = bffFormWidget as BffSelectEnum
                val bffSelectEnum = formParams.toBffSelectEnum(viewModel.json)
                if (bffSelectEnum != null) {
                    selectEnum.mergeAll(bffSelectEnum)
                    viewModel.updateFormWidget(targetKey = action.target, bffFormWidget = selectEnum)
                }
            }
            "ma-multiselect-list", "ma-multi-segment", "ma-multiselect-modal" -> {
                // The three multiple-choice types share BffMultiSelectEnum, mirroring the
                // single-choice branch with a separate class.
                val multiSelectEnum = bffFormWidget as BffMultiSelectEnum
                val bffMultiSelectEnum = formParams.toBffMultiSelectEnum(viewModel.json)
                if (bffMultiSelectEnum != null) {
                    multiSelectEnum.mergeAll(bffMultiSelectEnum)
                    viewModel.updateFormWidget(targetKey = action.target, bffFormWidget = multiSelectEnum)
                }
            }
            "ma-geopicker" -> {
                // Only the single geo picker arrives here. Its array form was already matched
                // above as BffInputArray.
                val geoPicker = bffFormWidget as BffGeoPicker
                val bffGeoPicker = formParams.toBffGeoPicker(viewModel.json)
                if (bffGeoPicker != null) {
                    geoPicker.mergeAll(bffGeoPicker)
                    viewModel.updateFormWidget(targetKey = action.target, bffFormWidget = geoPicker)
                }
            }
            "ma-switch" -> {
                // Switch targets are cast to BffSwitch and merged with the parsed switch.
                val switch = bffFormWidget as BffSwitch
                val bffSwitch = formParams.toBffSwitch(viewModel.json)
                if (bffSwitch != null) {
                    switch.mergeAll(bffSwitch)
                    viewModel.updateFormWidget(targetKey = action.target, bffFormWidget = switch)
                }
            }
            in BffTargetType.SLIDER_WIDGETS -> {
                // Every SLIDER_WIDGETS type is stored as a BffRangeSlider and parsed by
                // toBffRangeSlider.
                val rangeSlider = bffFormWidget as BffRangeSlider
                val bffRangeSlider = formParams.toBffRangeSlider(viewModel.json)
                if (bffRangeSlider != null) {
                    rangeSlider.mergeAll(bffRangeSlider)
                    viewModel.updateFormWidget(targetKey = action.target, bffFormWidget = rangeSlider)
                }
            }
            "ma-filepicker" -> {
                // A single file picker uses BffFilePicker.
                val filePicker = bffFormWidget as BffFilePicker
                val bffFilePicker = formParams.toBffFilePicker(viewModel.json)
                if (bffFilePicker != null) {
                    filePicker.mergeAll(bffFilePicker)
                    viewModel.updateFormWidget(targetKey = action.target, bffFormWidget = filePicker)
                }
            }
            "ma-filepicker-array" -> {
                // Unlike the other array types, the file picker array has its own class,
                // BffFilePickerArray, and its own parser.
                val filePickerArray = bffFormWidget as BffFilePickerArray
                val bffFilePickerArray = formParams.toBffFilePickerArray(viewModel.json)
                if (bffFilePickerArray != null) {
                    filePickerArray.mergeAll(bffFilePickerArray)
                    viewModel.updateFormWidget(targetKey = action.target, bffFormWidget = filePickerArray)
                }
            }
            "ma-timespan" -> {
                // Only the single timespan reaches this branch, because "ma-timespan-array" was
                // matched earlier as BffInputArray.
                val timespan = bffFormWidget as BffTimespan
                val bffTimespan = formParams.toBffTimespan(viewModel.json)
                if (bffTimespan != null) {
                    timespan.mergeAll(bffTimespan)
                    viewModel.updateFormWidget(targetKey = action.target, bffFormWidget = timespan)
                }
            }
        }
    }

}
