/*
 * Turns server-described widgets into Compose UI by dispatching on each widget's type string.
 * Render handles BffWidgetWrapper trees keyed by "ma-" element types, and V4Render handles
 * V4WidgetWrapper trees keyed by plain type names. Both first build a remembered parameter bundle,
 * force full width for input-like types, and then hand the bundle to the matching renderer; the
 * bundle also carries this WidgetRender and its ColorTools. The companion turns server color
 * strings into Material text-field color sets and falls back to theme colors when a string is
 * blank. rememberWidgetParams caches the Render bundle until any of its inputs changes, and
 * toPrefix formats an optional index.
 */
package io.appmaster.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.base.toBffMap
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.trigger.BffTargetType
import io.appmaster.sdk.entity.v4.widget.V4Direction
import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import io.appmaster.sdk.entity.v4.widget.attribute.V4Font
import io.appmaster.sdk.entity.widget.BffInputTextFonts
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.sdk.entity.widget.attribute.BffBackground
import io.appmaster.sdk.entity.widget.attribute.BffBorder
import io.appmaster.ui.component.form.RenderCheckBox
import io.appmaster.ui.component.form.RenderDateTimePicker
import io.appmaster.ui.component.form.RenderFilePicker
import io.appmaster.ui.component.form.RenderGeoPicker
import io.appmaster.ui.component.form.RenderHiddenField
import io.appmaster.ui.component.form.RenderInputArray
import io.appmaster.ui.component.form.RenderInput
import io.appmaster.ui.component.form.RenderMultiSegment
import io.appmaster.ui.component.form.RenderMultiSelectCustom
import io.appmaster.ui.component.form.RenderMultiSelectEnumList
import io.appmaster.ui.component.form.RenderMultiSelectEnumModal
import io.appmaster.ui.component.form.RenderMultiSelectList
import io.appmaster.ui.component.form.RenderMultiSelectModal
import io.appmaster.ui.component.form.RenderRadioButton
import io.appmaster.ui.component.form.RenderRangeSlider
import io.appmaster.ui.component.form.RenderSegment
import io.appmaster.ui.component.form.RenderSelectCustom
import io.appmaster.ui.component.form.RenderSelectEnumList
import io.appmaster.ui.component.form.RenderSelectEnumModal
import io.appmaster.ui.component.form.RenderSelectList
import io.appmaster.ui.component.form.RenderSelectModal
import io.appmaster.ui.component.form.RenderSliderFloat
import io.appmaster.ui.component.form.RenderSliderInteger
import io.appmaster.ui.component.form.RenderSwitch
import io.appmaster.ui.component.form.RenderTimespan
import io.appmaster.ui.component.v4.RenderAudioPlayer
import io.appmaster.ui.component.v4.RenderBarcode
import io.appmaster.ui.component.v4.RenderButton
import io.appmaster.ui.component.v4.RenderCarousel
import io.appmaster.ui.component.v4.RenderCheckBox
import io.appmaster.ui.component.v4.RenderChoiceChips
import io.appmaster.ui.component.v4.RenderCircularProgressBar
import io.appmaster.ui.component.v4.RenderContainer
import io.appmaster.ui.component.v4.RenderDateTimePicker
import io.appmaster.ui.component.v4.RenderDivider
import io.appmaster.ui.component.v4.RenderGrid
import io.appmaster.ui.component.v4.RenderIcon
import io.appmaster.ui.component.v4.RenderInput
import io.appmaster.ui.component.v4.RenderLineProgress
import io.appmaster.ui.component.v4.RenderList
import io.appmaster.ui.component.v4.RenderLocationPicker
import io.appmaster.ui.component.v4.RenderOrderedList
import io.appmaster.ui.component.v4.RenderPinInput
import io.appmaster.ui.component.v4.RenderRate
import io.appmaster.ui.component.v4.RenderSelect
import io.appmaster.ui.component.v4.RenderSelectEnum
import io.appmaster.ui.component.v4.RenderSignaturePad
import io.appmaster.ui.component.v4.RenderSliders
import io.appmaster.ui.component.v4.RenderSwitch
import io.appmaster.ui.component.v4.RenderText
import io.appmaster.ui.component.v4.RenderTimer
import io.appmaster.ui.component.v4.RenderTimespan
import io.appmaster.ui.component.v4.RenderTimestamp
import io.appmaster.ui.component.v4.RenderToggleIcon
import io.appmaster.ui.component.v4.RenderV4Accordion
import io.appmaster.ui.component.v4.RenderV4Badge
import io.appmaster.ui.component.v4.RenderV4BarcodeReader
import io.appmaster.ui.component.v4.RenderV4Box
import io.appmaster.ui.component.v4.RenderV4ChartBar
import io.appmaster.ui.component.v4.RenderV4ChartLine
import io.appmaster.ui.component.v4.RenderV4ChartPie
import io.appmaster.ui.component.v4.RenderV4CheckboxEnum
import io.appmaster.ui.component.v4.RenderV4CheckboxGroup
import io.appmaster.ui.component.v4.RenderV4CheckboxGroupCustom
import io.appmaster.ui.component.v4.RenderV4DatePickerPanel
import io.appmaster.ui.component.v4.RenderV4Dropdown
import io.appmaster.ui.component.v4.RenderV4FilePicker
import io.appmaster.ui.component.v4.RenderV4Image
import io.appmaster.ui.component.v4.RenderV4LottieAnimation
import io.appmaster.ui.component.v4.RenderV4RadioGroup
import io.appmaster.ui.component.v4.RenderV4RadioGroupCustom
import io.appmaster.ui.component.v4.RenderV4SelectRelation
import io.appmaster.ui.component.v4.RenderV4Tabs
import io.appmaster.ui.component.v4.RenderV4WebView
import io.appmaster.ui.component.v4.RenderVideoPlayer
import io.appmaster.ui.component.widget.RenderAccordion
import io.appmaster.ui.component.widget.RenderAudioPlayer
import io.appmaster.ui.component.widget.RenderBarcodeReader
import io.appmaster.ui.component.widget.RenderBreadcrumbs
import io.appmaster.ui.component.widget.RenderButton
import io.appmaster.ui.component.widget.RenderChartBar
import io.appmaster.ui.component.widget.RenderChartLine
import io.appmaster.ui.component.widget.RenderChartPie
import io.appmaster.ui.component.widget.RenderCheckBoxList
import io.appmaster.ui.component.widget.RenderCircularProgressBar
import io.appmaster.ui.component.widget.RenderDate
import io.appmaster.ui.component.widget.RenderDropdown
import io.appmaster.ui.component.widget.RenderGallery
import io.appmaster.ui.component.widget.RenderGrid
import io.appmaster.ui.component.widget.RenderIcon
import io.appmaster.ui.component.widget.RenderImage
import io.appmaster.ui.component.widget.RenderLineProgressBar
import io.appmaster.ui.component.widget.RenderList
import io.appmaster.ui.component.widget.RenderForm
import io.appmaster.ui.component.widget.RenderGoogleMap
import io.appmaster.ui.component.widget.RenderMapboxMap
import io.appmaster.ui.component.widget.RenderLottieAnimation
import io.appmaster.ui.component.widget.RenderRadioList
import io.appmaster.ui.component.widget.RenderRatingBar
import io.appmaster.ui.component.widget.RenderSignaturePad
import io.appmaster.ui.component.widget.RenderStack
import io.appmaster.ui.component.widget.RenderText
import io.appmaster.ui.component.widget.RenderVideoPlayer
import io.appmaster.ui.component.widget.RenderView
import io.appmaster.ui.component.widget.RenderWebView
import io.appmaster.ui.component.widget.RenderYoutubePlayer
import io.appmaster.ui.component.widget.rememberV4WidgetParams
import io.appmaster.ui.global.BffViewModel
import io.appmaster.ui.util.toComposeColor

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

import javax.inject.Inject

/**
 * The injected Json is only handed to skeletonRender and is not kept as a property. ColorTools is
 * kept and placed into every parameter bundle that Render and V4Render build, together with this
 * instance, so the renderers reached from here resolve colors through the same ColorTools.
 */
class WidgetRender @Inject constructor(
    json: Json,
    val colorTools: ColorTools
) {

    /**
     * Created eagerly with each WidgetRender from the same Json and ColorTools it receives, so
     * both objects resolve colors through one ColorTools.
     */
    val skeletonRender: SkeletonRender = SkeletonRender(json, colorTools)

    /**
     * Draws one BffWidgetWrapper. Nullable arguments are normalized before the bundle is built: a
     * null formKey becomes "" and a null mainModifier becomes the empty Modifier. index is stored
     * as itemIndex, and the bundle's inputArrayIndex, arrayWidget, initMinMaxSize and
     * inputArrayKey keep the rememberWidgetParams defaults of -1, null, true and "". itemPrefix is
     * passed through explicitly, so its null default reaches the bundle instead of the "" default
     * that rememberWidgetParams declares.
     */
    @Composable
    fun Render(
        widgetWrapper: BffWidgetWrapper,
        fillWidth: Boolean = false,
        fillHeight: Boolean = false,
        parentPadding: List<Int?>? = listOf(0, 0, 0, 0),
        viewModel: BffViewModel,
        formKey: String? = "",
        parentHeight: Int? = null,
        parentWidth: Int? = null,
        index: Int? = null,
        mainModifier: Modifier? = Modifier,
        scrollState: ScrollState? = null,
        isRootStack: Boolean = false,
        isNavbarRootStack: Boolean = false,
        focusRequester: FocusRequester? = null,
        nextFocusRequester: FocusRequester? = null,
        item: JsonElement? = null,
        model: BffModel? = null,
        itemPrefix: String? = null,
        debounce: Int? = null,
        listWidgetKey: String? = null
    ) {
        // parentPadding is turned into a non-null list: null or empty becomes four zeros, and null
        // entries become 0, so listOf(4, null, 4, null) becomes [4, 0, 4, 0]. The list is rebuilt
        // on every composition, but remember compares keys with equals, so an equal list keeps the
        // cached bundle.
        val widgetParams = rememberWidgetParams(
            widgetWrapper = widgetWrapper,
            fillWidth = fillWidth,
            fillHeight = fillHeight,
            parentPadding = parentPadding?.takeIf { it.isNotEmpty() }?.map { it ?: 0 } ?: listOf(0, 0, 0, 0),
            viewModel = viewModel,
            formKey = formKey.orEmpty(),
            colorTools = colorTools,
            widgetRender = this,
            parentHeight = parentHeight,
            parentWidth = parentWidth,
            itemIndex = index,
            mainModifier = mainModifier ?: Modifier,
            scrollState = scrollState,
            isRootStack = isRootStack,
            isNavbarRootStack = isNavbarRootStack,
            focusRequester = focusRequester,
            nextFocusRequester = nextFocusRequester,
            item = item,
            model = model,
            itemPrefix = itemPrefix,
            debounce = debounce,
            listWidgetKey = listWidgetKey
        )

        // The override is written after remember, into the cached bundle itself. The check depends
        // only on elementType, so it gives the same answer on every recomposition of that widget.
        // For these types the renderer always sees fillWidth as true, whatever the caller passed.
        if (BffTargetType.SEND_ARRAY_WIDGETS
                .plus(BffTargetType.ALL_FOCUSABLE_INPUT_WIDGETS)
                .contains(widgetWrapper.elementType)
        ) {
            widgetParams.fillWidth = true
        }
        // Branches are tried top to bottom and the first match wins, so a type string listed
        // explicitly above the FORM_INPUT_WIDGETS and FORM_INPUT_ARRAY_WIDGETS checks goes to its
        // own renderer even if those sets contain it. With no else branch, an unknown elementType
        // composes nothing. Several Render names are imported from more than one package, and
        // Kotlin picks the one whose receiver or parameter type matches WidgetRenderData.
        when (widgetWrapper.elementType) {
            "ma-stack" -> {
                widgetParams.RenderStack()
            }
            "ma-text" -> {
                widgetParams.RenderText()
            }
            "ma-date" -> {
                widgetParams.RenderDate()
            }
            "ma-button" -> {
                widgetParams.RenderButton()
            }
            "ma-icon" -> {
                widgetParams.RenderIcon()
            }
            "ma-image", "ma-webimage" -> {
                widgetParams.RenderImage()
            }
            "ma-rating" -> {
                widgetParams.RenderRatingBar()
            }
            "ma-line-progress-bar" -> {
                widgetParams.RenderLineProgressBar()
            }
            "ma-circular-progress-bar" -> {
                widgetParams.RenderCircularProgressBar()
            }
            "ma-gallery" -> {
                widgetParams.RenderGallery()
            }
            "ma-accordion" -> {
                widgetParams.RenderAccordion()
            }
            "ma-breadcrumbs" -> {
                widgetParams.RenderBreadcrumbs()
            }
            "ma-view" -> {
                RenderView(widgetParams)
            }
            "ma-list" -> {
                widgetParams.RenderList()
            }
            "ma-map" -> {
                // Holds the string delivered by the toBffMap callback. The state is remembered
                // inside this branch only, so it starts as null again whenever the branch leaves
                // and re-enters the composition.
                var widgetResponse: String? by remember{ mutableStateOf(null)}
                // While no string has arrived, the attributes are parsed again on each
                // recomposition and the map is drawn from the parsed result. Once the callback
                // sets a string, the state change recomposes into the else branch and the map is
                // no longer drawn.
                if(widgetResponse == null) {
                    // Parsing uses the view model's Json, not the Json injected into this class. A
                    // null attributes value or a null parse result draws nothing for this widget.
                    // The provider is lowercased before the comparison, so "Mapbox" and "MAPBOX"
                    // also pick the Mapbox map.
                    widgetWrapper.attributes?.toBffMap(viewModel.json){ widgetResponse = it}?.let {
                        // As in the geo picker: "mapbox" draws the Mapbox map, any other provider Google Maps.
                        if (it.mapProvider.lowercase() == "mapbox") widgetParams.RenderMapboxMap()
                        else widgetParams.RenderGoogleMap()
                    }
                }
                else{
                    // Modifier order matters here. background comes before padding, so the red
                    // fills the full width and the 100 dp height. verticalScroll comes last, so
                    // the text scrolls inside the 12 dp inset when it is taller than the box.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(100.dp)
                            .background(Color.Red)
                            .padding(12.dp)
                            .verticalScroll(rememberScrollState()),
                        contentAlignment = Alignment.Center

                    ) {
                        // SelectionContainer lets the user select and copy the string shown in the
                        // box.
                        SelectionContainer {  MapContent(widgetResponse) }
                    }
                }
            }
            "ma-form" -> {
                widgetParams.RenderForm()
            }
            "ma-grid" -> {
                widgetParams.RenderGrid()
            }
            "ma-checkbox-list" -> {
                widgetParams.RenderCheckBoxList()
            }
            "ma-radio-list" -> {
                widgetParams.RenderRadioList()
            }
            "ma-audio-player" -> {
                widgetParams.RenderAudioPlayer()
            }
            "ma-video-player" -> {
                widgetParams.RenderVideoPlayer()
            }
            "ma-chart-line" -> {
                widgetParams.RenderChartLine()
            }
            "ma-chart-bar" -> {
                widgetParams.RenderChartBar()
            }
            "ma-chart-pie" -> {
                widgetParams.RenderChartPie()
            }
            "ma-dropdown" -> {
                widgetParams.RenderDropdown()
            }
            "ma-youtube-player" -> {
                widgetParams.RenderYoutubePlayer()
            }
            "ma-webview" -> {
                RenderWebView(widgetParams)
            }
            in BffTargetType.FORM_INPUT_WIDGETS -> {
                widgetParams.RenderInput()
            }
            in BffTargetType.FORM_INPUT_ARRAY_WIDGETS -> {
                widgetParams.RenderInputArray()
            }
            "ma-datetimepicker",
            "ma-datepicker",
            "ma-timepicker" -> {
                widgetParams.RenderDateTimePicker()
            }
            "ma-datepicker-array",
            "ma-timepicker-array",
            "ma-datetimepicker-array" -> {
                // The array variants of the pickers go to the shared array renderer rather than to
                // their single-value renderer. ma-geopicker-array and ma-timespan-array below
                // follow the same pattern.
                widgetParams.RenderInputArray()
            }
            "ma-select-enum-modal" -> {
                RenderSelectEnumModal(widgetParams)
            }
            "ma-multiselect-enum-modal" -> {
                widgetParams.RenderMultiSelectEnumModal()
            }
            "ma-select-enum-list" -> {
                widgetParams.RenderSelectEnumList()
            }
            "ma-multiselect-enum-list" -> {
                widgetParams.RenderMultiSelectEnumList()
            }
            "ma-select-modal" -> {
                widgetParams.RenderSelectModal()
            }
            "ma-multiselect-modal" -> {
                widgetParams.RenderMultiSelectModal()
            }
            "ma-select-list" -> {
                widgetParams.RenderSelectList()
            }
            "ma-multiselect-list" -> {
                widgetParams.RenderMultiSelectList()
            }
            "ma-segment" -> {
                widgetParams.RenderSegment()
            }
            "ma-multi-segment" -> {
                widgetParams.RenderMultiSegment()
            }
            "ma-switch" -> {
                RenderSwitch(widgetParams)
            }
            "ma-checkbox" -> {
                widgetParams.RenderCheckBox()
            }
            "ma-radio-button" -> {
                widgetParams.RenderRadioButton()
            }
            "ma-geopicker" -> {
                widgetParams.RenderGeoPicker()
            }
            "ma-geopicker-array" -> {
                widgetParams.RenderInputArray()
            }
            "ma-filepicker-array",
            "ma-filepicker" -> {
                // Unlike the other "-array" types, the file picker array shares the single-value
                // RenderFilePicker.
                widgetParams.RenderFilePicker()
            }
            "ma-slider-integer" -> {
                widgetParams.RenderSliderInteger()
            }
            "ma-slider-float" -> {
                widgetParams.RenderSliderFloat()
            }
            "ma-range-slider" -> {
                widgetParams.RenderRangeSlider()
            }
            "ma-hidden-field" -> {
                widgetParams.RenderHiddenField()
            }
            "ma-select-custom" -> {
                widgetParams.RenderSelectCustom()
            }
            "ma-multiselect-custom" -> {
                widgetParams.RenderMultiSelectCustom()
            }
            "ma-timespan" -> {
                widgetParams.RenderTimespan()
            }
            "ma-timespan-array" -> {
                widgetParams.RenderInputArray()
            }
            "ma-lottie-animation" -> {
                widgetParams.RenderLottieAnimation()
            }
            "ma-signature-pad" -> {
                widgetParams.RenderSignaturePad()
            }
            "ma-barcode-reader" -> {
                widgetParams.RenderBarcodeReader()
            }
        }
    }

    /**
     * The V4 counterpart of Render, for V4WidgetWrapper. Unlike Render, it keeps a null or empty
     * parentPadding as it is and only replaces null entries with 0, and it passes mainModifier on
     * even when null. debounce here is a Boolean, defaulting to true, that is forwarded as
     * initMinMaxSize.
     */
    @Composable
    fun V4Render(
        widgetWrapper: V4WidgetWrapper,
        fillWidth: Boolean = false,
        fillHeight: Boolean = false,
        parentPadding: List<Int?>? = listOf(0, 0, 0, 0),
        viewModel: BffViewModel,
        formKey: String? = "",
        parentHeight: Int? = null,
        parentWidth: Int? = null,
        index: Int? = null,
        mainModifier: Modifier? = Modifier,
        scrollState: ScrollState? = null,
        isRootStack: Boolean = false,
        isNavbarRootStack: Boolean = false,
        focusRequester: FocusRequester? = null,
        nextFocusRequester: FocusRequester? = null,
        path: JsonElement? = null,
        vrm: BffModel? = null,
        itemPrefix: String? = null,
        debounce: Boolean = true,
        elementHashCode: String? = null,
        direction: V4Direction? = null,
        model: BffModel? = vrm,
        item: JsonElement? = path
    ) {
        // Callers name the model model and the path item as well.
        val vrm = model
        // model defaults to vrm and item defaults to path, so a caller may use either name, and
        // when both names of a pair are passed, model and item win. For example, V4Render(vrm = a)
        // gives vrm = a, while V4Render(vrm = a, model = b) gives vrm = b.
        val path = item
        // elementHashCode is forwarded as listWidgetKey. direction exists only on this path and has no
        // counterpart in Render.
        val widgetParams = rememberV4WidgetParams(
            widgetWrapper = widgetWrapper,
            fillWidth = fillWidth,
            fillHeight = fillHeight,
            parentPadding = parentPadding?.map { it ?: 0 },
            viewModel = viewModel,
            formKey = formKey.orEmpty(),
            colorTools = colorTools,
            widgetRender = this,
            parentHeight = parentHeight,
            parentWidth = parentWidth,
            itemIndex = index,
            modifier = mainModifier,
            scrollState = scrollState,
            isRootStack = isRootStack,
            isNavbarRootStack = isNavbarRootStack,
            focusRequester = focusRequester,
            nextFocusRequester = nextFocusRequester,
            data = path,
            bffModel = vrm,
            itemPrefix = itemPrefix,
            initMinMaxSize = debounce,
            listWidgetKey = elementHashCode,
            direction = direction
        )

        // This is the same in-place fillWidth override as in Render, but it is keyed on
        // widgetWrapper.type and checked against the V4 focusable input set.
        if (BffTargetType.SEND_ARRAY_WIDGETS
                .plus(BffTargetType.V4_ALL_FOCUSABLE_INPUT_WIDGETS)
                .contains(widgetWrapper.type)
        ) {
            widgetParams.fillWidth = true
        }
        // The first match wins, and the else branch composes nothing, so an unrecognized type
        // leaves an empty slot.
        when (widgetWrapper.type) {
            "flex", "gridSlot",
            "", "flexSlot" -> {
                // An empty type string is drawn as a container, alongside flex and the two slot
                // types.
                widgetParams.RenderContainer()
            }

            "textBlock", "heading" -> {
                widgetParams.RenderText()
            }

            "timestamp" -> {
                widgetParams.RenderTimestamp()
            }

            "image" -> {
                RenderV4Image(widgetParams)
            }

            "smartButton" -> {
                widgetParams.RenderButton()
            }

            "badge" -> {
                widgetParams.RenderV4Badge()
            }

            "icon" -> {
                RenderIcon(widgetParams)
            }

            "select", "multiSelect" -> {
                // Single and multiple variants share one renderer here and in several branches
                // below, such as radio groups, relations, enums and sliders. The bundle still
                // carries the wrapper with its type.
                widgetParams.RenderSelect()
            }

            "list" -> {
                widgetParams.RenderList()
            }

            "grid" -> {
                widgetParams.RenderGrid()
            }

            "divider" -> {
                widgetParams.RenderDivider()
            }

            "switch" -> {
                widgetParams.RenderSwitch()
            }

            "checkbox" -> {
                RenderCheckBox(widgetParams)
            }

            "radioGroup",
            "radioGroupEnum" -> {
                widgetParams.RenderV4RadioGroup()
            }

            "radioGroupCustom" -> {
                widgetParams.RenderV4RadioGroupCustom()
            }

            "checkboxGroup" -> {
                widgetParams.RenderV4CheckboxGroup()
            }

            "checkboxEnum" -> {
                widgetParams.RenderV4CheckboxEnum()
            }

            "checkboxGroupCustom" -> {
                widgetParams.RenderV4CheckboxGroupCustom()
            }

            "selectRelation", "multiSelectRelation" -> {
                widgetParams.RenderV4SelectRelation()
            }

            "inputInteger", "inputTextarea", "inputString", "inputFloat" -> {
                // All four input kinds, from integer to textarea, share RenderInput.
                widgetParams.RenderInput()
            }

            "barcode" -> {
                widgetParams.RenderBarcode()
            }

            "choiceChips" -> {
                RenderChoiceChips(widgetParams)
            }

            "inputDatePicker", "inputTimePicker", "inputDateTimePicker" -> {
                widgetParams.RenderDateTimePicker()
            }

            "lineProgress" -> {
                widgetParams.RenderLineProgress()
            }

            "circleProgress" -> {
                widgetParams.RenderCircularProgressBar()
            }

            "rate" -> {
                widgetParams.RenderRate()
            }

            "accordion" -> {
                widgetParams.RenderV4Accordion()
            }

            "lineChart" -> {
                widgetParams.RenderV4ChartLine()
            }

            "barChart" -> {
                widgetParams.RenderV4ChartBar()
            }

            "pieChart" -> {
                widgetParams.RenderV4ChartPie()
            }

            "selectEnum", "multiSelectEnum" -> {
                widgetParams.RenderSelectEnum()
            }

            "lottie" -> {
                widgetParams.RenderV4LottieAnimation()
            }

            "signaturePad" -> {
                widgetParams.RenderSignaturePad()
            }

            "inputTimespan" -> {
                RenderTimespan(widgetParams)
            }

            "carousel" -> {
                widgetParams.RenderCarousel()
            }

            "box" -> {
                RenderV4Box(widgetParams)
            }

            "datePickerPanel" -> {
                RenderV4DatePickerPanel(widgetParams)
            }

            "tabs" -> {
                widgetParams.RenderV4Tabs()
            }

            "timer" -> {
                widgetParams.RenderTimer()
            }

            "dropdownMenu" -> {
                widgetParams.RenderV4Dropdown()
            }

            "orderedList" -> {
                widgetParams.RenderOrderedList()
            }

            "toggleIcon" -> {
                widgetParams.RenderToggleIcon()
            }

            "audio" -> {
                widgetParams.RenderAudioPlayer()
            }

            "video" -> {
                widgetParams.RenderVideoPlayer()
            }

            "rangeSliderFloat",
            "rangeSliderInt",
            "sliderFloat",
            "sliderInt" -> {
                // The range and single sliders, in both float and int, share RenderSliders.
                widgetParams.RenderSliders()
            }

            "inputLocation" -> {
                widgetParams.RenderLocationPicker()
            }

            "barcodeReader" -> {
                widgetParams.RenderV4BarcodeReader()
            }

            "fileUploader" -> {
                widgetParams.RenderV4FilePicker()
            }

            "webView" -> {
                widgetParams.RenderV4WebView()
            }

            "pinInput" -> {
                widgetParams.RenderPinInput()
            }

            else -> {}
        }
    }

    /**
     * These helpers build Material text-field color sets from server color strings. A blank string
     * falls back to a theme color, and a non-blank string goes through ColorTools.getColor
     * together with a FallbackColor argument.
     */
    companion object {

        /**
         * Material 2 outlined colors for a bordered field. Only the unfocused border and the
         * background are set, and every other color keeps the TextFieldDefaults value.
         */
        @Composable
        fun getOutlinedTextFieldColors(
            bffBorder: BffBorder,
            bffBackground: BffBackground,
            colorTools: ColorTools
        ): TextFieldColors {
            // Both the border color and the background color pass ACCENT_TEXT as the ColorTools
            // fallback.
            return TextFieldDefaults.outlinedTextFieldColors(
                unfocusedBorderColor = if (bffBorder.color.isNotBlank()) {
                    colorTools.getColor(
                        bffBorder.color,
                        ColorTools.FallbackColor.ACCENT_TEXT,
                    ).toComposeColor()
                } else {
                    // A blank border color gives the theme's onSurface at disabled alpha.
                    MaterialTheme.colors.onSurface.copy(ContentAlpha.disabled)
                },
                backgroundColor = if (bffBackground.color.isNotBlank()) {
                    colorTools.getColor(
                        bffBackground.color,
                        ColorTools.FallbackColor.ACCENT_TEXT,
                    ).toComposeColor()
                } else {
                    // A blank background color passes Color.Unspecified as the background.
                    Color.Unspecified
                },
            )
        }

        /**
         * Material 2 outlined colors for a field styled by BffInputTextFonts. The border color
         * comes from inputTextFonts.inputBorder, but the border width comes from the separate
         * inputBorder argument, and focusedBC overrides only the focused border. Text, leading and
         * trailing colors keep their defaults.
         */
        @Composable
        fun getOutlinedTextFieldColors(
            inputTextFonts: BffInputTextFonts,
            focusedBC: String,
            colorTools: ColorTools,
            inputBorder: BffBorder
        ): TextFieldColors {
            // primaryColor and labelColor are both the theme primary at high alpha. They are the
            // fallbacks for the focused border and the focused label.
            val primaryColor = MaterialTheme.colors.primary.copy(ContentAlpha.high)
            val inputTextColor = MaterialTheme.colors.onSurface.copy(ContentAlpha.disabled)
            val labelColor = MaterialTheme.colors.primary.copy(ContentAlpha.high)
            // With no border color set, the unfocused border falls back to inputTextColor, which
            // is the theme onSurface at disabled alpha.
            val unfocusedBorderColor = if (inputTextFonts.inputBorder.color.isNotBlank()) {
                colorTools.getColor(
                    inputTextFonts.inputBorder.color,
                    ColorTools.FallbackColor.BLACK77
                ).toComposeColor()
            } else {
                inputTextColor
            }
            val placeHolderColor = if (inputTextFonts.placeholderColor.isNotBlank()) {
                colorTools.getColor(
                    inputTextFonts.placeholderColor,
                    ColorTools.FallbackColor.BLACK77
                ).toComposeColor()
            } else {
                MaterialTheme.colors.onSurface.copy(ContentAlpha.medium)
            }
            // The cursor follows placeholderColor, not a text color. A non-blank placeholderColor
            // colors both the placeholder and the cursor. A blank one gives onSurface at medium
            // alpha for the placeholder and the theme primary for the cursor.
            val cursorColor = if (inputTextFonts.placeholderColor.isNotBlank()) {
                colorTools.getColor(
                    inputTextFonts.placeholderColor,
                    ColorTools.FallbackColor.BLACK77
                ).toComposeColor()
            } else {
                MaterialTheme.colors.primary
            }
            val labelColorHex = if (inputTextFonts.label.color.isNotBlank()) {
                colorTools.getColor(
                    inputTextFonts.label.color,
                    ColorTools.FallbackColor.BLACK77
                ).toComposeColor()
            } else {
                labelColor
            }
            // focusedBC passes PRIMARY as its ColorTools fallback, unlike the BLACK77 used for the
            // other strings in this overload.
            val focusedBorderColor = if (focusedBC.isNotBlank()) {
                colorTools.getColor(
                    focusedBC,
                    ColorTools.FallbackColor.PRIMARY
                ).toComposeColor()
            } else {
                primaryColor
            }
            // A width of 0 hides every outline, whatever colors were resolved above. With
            // inputBorder.width = 0 and a red border color, the focused, unfocused and disabled
            // borders are all Transparent. Any other width, negative included, keeps the resolved
            // colors.
            val unfocusedOutlineColor =
                if (inputBorder.width == 0) Color.Transparent else unfocusedBorderColor
            val focusedOutlineColor = if (inputBorder.width == 0) Color.Transparent else focusedBorderColor
            // The disabled outline reuses the unfocused border color at disabled alpha.
            val disabledOutlineColor = if (inputBorder.width == 0) Color.Transparent else {
                unfocusedBorderColor.copy(alpha = ContentAlpha.disabled)
            }
            // backgroundColor is Color.Unspecified here regardless of the inputs.
            return TextFieldDefaults.outlinedTextFieldColors(
                backgroundColor = Color.Unspecified,
                cursorColor = cursorColor,
                focusedBorderColor = focusedOutlineColor,
                unfocusedBorderColor = unfocusedOutlineColor,
                disabledBorderColor = disabledOutlineColor,
                focusedLabelColor = labelColorHex,
                placeholderColor = placeHolderColor,
            )
        }

        /**
         * Builds Material 3 outlined colors, although the theme fallbacks are read from the
         * Material 2 MaterialTheme imported by this file. When transparent is true, every border
         * is Transparent; otherwise the borders are passed as Color.Unspecified.
         */
        @Composable
        fun getV4InputColors(
            font: V4Font,
            mPlaceholderColor: String,
            focusedBC: String,
            colorTools: ColorTools,
            transparent: Boolean = false
        ): androidx.compose.material3.TextFieldColors {
            // Going by use, primaryColor ends up as the placeholder color and inputTextColor as
            // the cursor color. Both keep their theme values unless mPlaceholderColor is set.
            var primaryColor = MaterialTheme.colors.onSurface.copy(ContentAlpha.medium)
            var inputTextColor = MaterialTheme.colors.primary
            val focusedBorderColor = MaterialTheme.colors.primary.copy(alpha = ContentAlpha.high)
            // A non-blank mPlaceholderColor also switches the cursor to font.color. With a blank
            // mPlaceholderColor, the cursor stays at the theme primary even if font.color is set.
            // font.color is not checked for blank here, so ColorTools receives it as it is.
            if (mPlaceholderColor.isNotBlank()){
                primaryColor = colorTools.getColor(
                    mPlaceholderColor,
                    ColorTools.FallbackColor.BLACK77
                ).toComposeColor()
                inputTextColor = colorTools.getColor(
                    font.color,
                    ColorTools.FallbackColor.BLACK77
                ).toComposeColor()
            }

            val cursorColor = inputTextColor
            // The focused label uses font.color when it is non-blank, and the theme primary at
            // high alpha otherwise. This choice does not depend on mPlaceholderColor.
            val labelColorHex = if (font.color.isNotBlank()) {
                colorTools.getColor(
                    font.color,
                    ColorTools.FallbackColor.BLACK77
                ).toComposeColor()
            } else {
                focusedBorderColor
            }

            // Shared by the unfocused, disabled and error borders; the focused border repeats the
            // same choice inline.
            val unfocusedBorderColor = if (transparent) Color.Transparent else Color.Unspecified

            // Only the cursor, the four borders, the focused label and both placeholders are set.
            // Every other color is left to OutlinedTextFieldDefaults.colors.
            return androidx.compose.material3.OutlinedTextFieldDefaults.colors(
                cursorColor = cursorColor,

                // Border colors
                focusedBorderColor = if (transparent) Color.Transparent else Color.Unspecified,
                unfocusedBorderColor = unfocusedBorderColor,
                disabledBorderColor = unfocusedBorderColor,
                errorBorderColor = unfocusedBorderColor,

                // Label colors
                focusedLabelColor = labelColorHex,

                // Placeholder colors
                focusedPlaceholderColor = primaryColor,
                unfocusedPlaceholderColor = primaryColor,
            )
        }
    }
}

/**
 * Wraps the inputs in a WidgetRenderData that survives recomposition. remember compares all 26
 * keys with equals and builds a new bundle when any one of them differs, which also discards
 * in-place changes such as the fillWidth override until Render applies it again.
 */
@Composable
fun rememberWidgetParams(
    widgetWrapper: BffWidgetWrapper,
    fillWidth: Boolean = false,
    fillHeight: Boolean = false,
    parentPadding: List<Int> = listOf(0, 0, 0, 0),
    viewModel: BffViewModel,
    formKey: String,
    colorTools: ColorTools,
    widgetRender: WidgetRender,
    parentHeight: Int? = null,
    parentWidth: Int? = null,
    itemIndex: Int? = null,
    mainModifier: Modifier = Modifier,
    scrollState: ScrollState? = null,
    isRootStack: Boolean = false,
    isNavbarRootStack: Boolean = false,
    focusRequester: FocusRequester? = null,
    nextFocusRequester: FocusRequester? = null,
    item: JsonElement? = null,
    model: BffModel? = null,
    itemPrefix: String? = "",
    index: Int = -1,
    data: JsonElement? = null,
    debounce: Int? = null,
    listWidgetKey: String? = null,
    initMinMaxSize: Boolean = true,
    inputArrayKey: String = "",
) = remember(
    widgetWrapper,
    fillWidth,
    fillHeight,
    parentPadding,
    viewModel,
    formKey,
    colorTools,
    widgetRender,
    parentHeight,
    parentWidth,
    itemIndex,
    mainModifier,
    scrollState,
    isRootStack,
    isNavbarRootStack,
    focusRequester,
    nextFocusRequester,
    item,
    model,
    itemPrefix,
    index,
    data,
    debounce,
    listWidgetKey,
    initMinMaxSize,
    inputArrayKey
) {
    // index and data are stored as inputArrayIndex and arrayWidget. All other fields keep their parameter names.
    WidgetRenderData(
        widgetWrapper = widgetWrapper,
        fillWidth = fillWidth,
        fillHeight = fillHeight,
        parentPadding = parentPadding,
        viewModel = viewModel,
        formKey = formKey,
        colorTools = colorTools,
        widgetRender = widgetRender,
        parentHeight = parentHeight,
        parentWidth = parentWidth,
        itemIndex = itemIndex,
        mainModifier = mainModifier,
        scrollState = scrollState,
        isRootStack = isRootStack,
        isNavbarRootStack = isNavbarRootStack,
        focusRequester = focusRequester,
        nextFocusRequester = nextFocusRequester,
        item = item,
        model = model,
        itemPrefix = itemPrefix,
        inputArrayIndex = index,
        arrayWidget = data,
        debounce = debounce,
        listWidgetKey = listWidgetKey,
        initMinMaxSize = initMinMaxSize,
        inputArrayKey = inputArrayKey
    )
}
/**
 * Builds a colon-prefixed suffix from an optional number: 3 gives ":3" and null gives "", so
 * callers can append the result without a null check.
 */
fun Int?.toPrefix(): String = if (this != null) ":$this" else ""
