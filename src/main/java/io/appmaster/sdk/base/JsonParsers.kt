package io.appmaster.sdk.base

import io.appmaster.sdk.entity.v4.widget.*
import io.appmaster.sdk.entity.v4.widget.record.V4EnumIfon
import io.appmaster.sdk.entity.v4.widget.record.V4Option
import io.appmaster.sdk.entity.BffAppModeVersioned
import io.appmaster.sdk.entity.bps.companents.BpsKeyValueString
import io.appmaster.sdk.entity.data.BffFirebasePushNotification
import io.appmaster.sdk.entity.trigger.BffTargetType
import io.appmaster.sdk.entity.trigger.params.BffLocalNotificationActionParams
import io.appmaster.sdk.entity.trigger.params.BffSelectFilesActionParams
import io.appmaster.sdk.entity.widget.*
import io.appmaster.sdk.entity.widget.attribute.BffWidgetSize
import io.appmaster.sdk.entity.widget.attribute.BffWidthHeight
import io.appmaster.sdk.entity.widget.record.BffOption
import io.appmaster.sdk.entity.widget.record.BffSelectOption
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/*
 * Decoders of the JSON the server sends (widget attributes, action params, payloads) into the
 * sdk's entities. Each returns null when the JSON does not decode into its type, so a caller can
 * skip what it cannot read.
 */

private fun <T> JsonElement.decodeOrNull(json: Json, deserializer: DeserializationStrategy<T>): T? =
    try {
        json.decodeFromJsonElement(deserializer, this)
    } catch (e: Exception) {
        null
    }

private fun <T> String.decodeOrNull(json: Json, deserializer: DeserializationStrategy<T>): T? =
    try {
        json.decodeFromString(deserializer, this)
    } catch (e: Exception) {
        null
    }

fun JsonElement.toBffAccordion(json: Json): BffAccordion? = decodeOrNull(json, BffAccordion.serializer())

fun JsonElement.toBffAdmobBanner(json: Json): BffAdmobBanner? = decodeOrNull(json, BffAdmobBanner.serializer())

fun JsonElement.toBffAdmobNative(json: Json): BffAdmobNative? = decodeOrNull(json, BffAdmobNative.serializer())

fun JsonElement.toBffAudioPlayer(json: Json): BffAudioPlayer? = decodeOrNull(json, BffAudioPlayer.serializer())

fun JsonElement.toBffBarcodeReader(json: Json): BffBarcodeReader? = decodeOrNull(json, BffBarcodeReader.serializer())

fun JsonElement.toBffButton(json: Json): BffButton? = decodeOrNull(json, BffButton.serializer())

fun JsonElement.toBffChartBar(json: Json): BffChartBar? = decodeOrNull(json, BffChartBar.serializer())

fun JsonElement.toBffChartLine(json: Json): BffChartLine? = decodeOrNull(json, BffChartLine.serializer())

fun JsonElement.toBffChartPie(json: Json): BffChartPie? = decodeOrNull(json, BffChartPie.serializer())

fun JsonElement.toBffCheckbox(json: Json): BffCheckbox? = decodeOrNull(json, BffCheckbox.serializer())

fun JsonElement.toBffCircularProgressBar(json: Json): BffCircularProgressBar? = decodeOrNull(json, BffCircularProgressBar.serializer())

fun JsonElement.toBffDateLabel(json: Json): BffDateLabel? = decodeOrNull(json, BffDateLabel.serializer())

fun JsonElement.toBffDatePicker(json: Json): BffDatePicker? = decodeOrNull(json, BffDatePicker.serializer())

fun JsonElement.toBffDropdown(json: Json): BffDropdown? = decodeOrNull(json, BffDropdown.serializer())

fun JsonElement.toBffFilePicker(json: Json): BffFilePicker? = decodeOrNull(json, BffFilePicker.serializer())

fun JsonElement.toBffFilePickerArray(json: Json): BffFilePickerArray? = decodeOrNull(json, BffFilePickerArray.serializer())

fun JsonElement.toBffForm(json: Json): BffForm? = decodeOrNull(json, BffForm.serializer())

fun JsonElement.toBffGallery(json: Json): BffGallery? = decodeOrNull(json, BffGallery.serializer())

fun JsonElement.toBffGeoPicker(json: Json): BffGeoPicker? = decodeOrNull(json, BffGeoPicker.serializer())

fun JsonElement.toBffGeoPin(json: Json): BffGeoPin? = decodeOrNull(json, BffGeoPin.serializer())

fun JsonElement.toBffGrid(json: Json): BffGrid? = decodeOrNull(json, BffGrid.serializer())

fun JsonElement.toBffHiddenField(json: Json): BffHiddenField? = decodeOrNull(json, BffHiddenField.serializer())

fun JsonElement.toBffIcon(json: Json): BffIcon? = decodeOrNull(json, BffIcon.serializer())

fun JsonElement.toBffInitialWidgetData(json: Json): BffInitialWidgetData? = decodeOrNull(json, BffInitialWidgetData.serializer())

fun JsonElement.toV4InitialWidgetData(json: Json): V4InitialWidgetData? = decodeOrNull(json, V4InitialWidgetData.serializer())

fun JsonElement.toBffInput(json: Json): BffInput? = decodeOrNull(json, BffInput.serializer())

fun JsonElement.toBffInputArray(json: Json): BffInputArray? = decodeOrNull(json, BffInputArray.serializer())

fun JsonElement.toBffLineProgressBar(json: Json): BffLineProgressBar? = decodeOrNull(json, BffLineProgressBar.serializer())

fun JsonElement.toBffList(json: Json): BffList? = decodeOrNull(json, BffList.serializer())

fun JsonElement.toBffLottieAnimation(json: Json): BffLottieAnimation? = decodeOrNull(json, BffLottieAnimation.serializer())

fun JsonElement.toBffMap(json: Json): BffMap? = decodeOrNull(json, BffMap.serializer())

// Like toBffMap(json), but a failed decode also hands the error text to onError.
fun JsonElement.toBffMap(json: Json, onError: (String) -> Unit): BffMap? =
    try {
        json.decodeFromJsonElement(BffMap.serializer(), this)
    } catch (e: Exception) {
        onError(e.toString())
        null
    }

fun JsonElement.toBffMapboxNavigationView(json: Json): BffMapboxNavigationView? = decodeOrNull(json, BffMapboxNavigationView.serializer())

fun JsonElement.toBffMultiSelect(json: Json): BffMultiSelect? = decodeOrNull(json, BffMultiSelect.serializer())

fun JsonElement.toBffMultiSelectCustom(json: Json): BffMultiSelectCustom? = decodeOrNull(json, BffMultiSelectCustom.serializer())

fun JsonElement.toBffMultiSelectEnum(json: Json): BffMultiSelectEnum? = decodeOrNull(json, BffMultiSelectEnum.serializer())

fun JsonElement.toBffMuxBroadcast(json: Json): BffMuxBroadcast? = decodeOrNull(json, BffMuxBroadcast.serializer())

fun JsonElement.toBffRadioButton(json: Json): BffRadioButton? = decodeOrNull(json, BffRadioButton.serializer())

fun JsonElement.toBffRadioList(json: Json): BffRadioList? = decodeOrNull(json, BffRadioList.serializer())

fun JsonElement.toBffRangeSlider(json: Json): BffRangeSlider? = decodeOrNull(json, BffRangeSlider.serializer())

fun JsonElement.toBffRatingBar(json: Json): BffRatingBar? = decodeOrNull(json, BffRatingBar.serializer())

fun JsonElement.toBffSelect(json: Json): BffSelect? = decodeOrNull(json, BffSelect.serializer())

fun JsonElement.toBffSelectCustom(json: Json): BffSelectCustom? = decodeOrNull(json, BffSelectCustom.serializer())

fun JsonElement.toBffSelectEnum(json: Json): BffSelectEnum? = decodeOrNull(json, BffSelectEnum.serializer())

fun JsonElement.toBffSignaturePad(json: Json): BffSignaturePad? = decodeOrNull(json, BffSignaturePad.serializer())

fun JsonElement.toBffStack(json: Json): BffStack? = decodeOrNull(json, BffStack.serializer())

fun JsonElement.toBffSwitch(json: Json): BffSwitch? = decodeOrNull(json, BffSwitch.serializer())

fun JsonElement.toBffText(json: Json): BffText? = decodeOrNull(json, BffText.serializer())

fun JsonElement.toBffTimespan(json: Json): BffTimespan? = decodeOrNull(json, BffTimespan.serializer())

fun JsonElement.toBffVideoPlayer(json: Json): BffVideoPlayer? = decodeOrNull(json, BffVideoPlayer.serializer())

fun JsonElement.toBffView(json: Json): BffView? = decodeOrNull(json, BffView.serializer())

fun JsonElement.toBffWebView(json: Json): BffWebView? = decodeOrNull(json, BffWebView.serializer())

fun JsonElement.toBffYoutubePlayer(json: Json): BffYoutubePlayer? = decodeOrNull(json, BffYoutubePlayer.serializer())

fun JsonElement.toBffCheckBoxList(json: Json): BffCheckboxList? = decodeOrNull(json, BffCheckboxList.serializer())

/**
 * Images of both kinds ("ma-image", "ma-webimage") decode as BffImage.
 */
fun JsonElement.toBffWebImage(json: Json): BffImage? = decodeOrNull(json, BffImage.serializer())

fun JsonElement.toBffSelectOption(json: Json): BffSelectOption? = decodeOrNull(json, BffSelectOption.serializer())

@JvmName("toBffSelectOptionOf")
fun toBffSelectOption(element: JsonElement, json: Json): BffSelectOption? = element.toBffSelectOption(json)

fun JsonElement.toBffOption(json: Json): BffOption? = decodeOrNull(json, BffOption.serializer())

fun JsonElement.toBffWidgetSize(json: Json): BffWidgetSize? = decodeOrNull(json, BffWidgetSize.serializer())

fun JsonElement.toBffWidthHeight(json: Json): BffWidthHeight? = decodeOrNull(json, BffWidthHeight.serializer())

fun JsonElement.toBffAppModeVersioned(json: Json): BffAppModeVersioned? =
    decodeOrNull(json, BffAppModeVersioned.serializer())

fun JsonElement.toBffSelectFilesActionParams(json: Json): BffSelectFilesActionParams? =
    decodeOrNull(json, BffSelectFilesActionParams.serializer())

fun JsonElement.toBpsKeyValueString(json: Json): BpsKeyValueString? = decodeOrNull(json, BpsKeyValueString.serializer())

fun String.toFirebasePushNotification(json: Json): BffFirebasePushNotification? =
    decodeOrNull(json, BffFirebasePushNotification.serializer())

fun String.toBffLocalNotificationActionParams(json: Json): BffLocalNotificationActionParams? =
    decodeOrNull(json, BffLocalNotificationActionParams.serializer())

/**
 * A file value of a block or a widget (name, key, bytes key ...). Null when it does not decode.
 */
fun JsonElement.toLocalFile(json: Json): LocalFile? = decodeOrNull(json, LocalFile.serializer())

/**
 * A tab of a tabs screen from its "ma-tab" wrapper: the attributes give title and initial screen,
 * the wrapper gives id and flags. Null when the attributes do not decode.
 */
fun BffWidgetWrapper.toBffTab(): BffTab? {
    val tab = attributes?.decodeOrNull(SDK.json, BffTab.serializer()) ?: return null
    return tab.copy(_id = key, _visible = visible, _enabled = enabled ?: true)
}

/**
 * An item of a bottom navigation screen from its wrapper: the attributes give title, icon and
 * initial screen, the wrapper gives id and flags. Null when the attributes do not decode.
 */
fun BffWidgetWrapper.toBffBottomNavItem(): BffBottomNavItem? {
    val item = attributes?.decodeOrNull(SDK.json, BffBottomNavItem.serializer()) ?: return null
    return item.also {
        it.id = key
        it.visible = visible
        it.enabled = enabled ?: true
    }
}

/**
 * The widget a wrapper describes, decoded from its attributes by its element type; null for an
 * unknown type or attributes that do not decode.
 */
fun getSerializedWidget(widgetWrapper: BffWidgetWrapper): Any? {
    val attributes = widgetWrapper.attributes ?: return null
    val json = SDK.json
    return when (widgetWrapper.elementType) {
        in BffTargetType.FORM_INPUT_WIDGETS -> attributes.toBffInput(json)
        in BffTargetType.FORM_INPUT_ARRAY_WIDGETS, in BffTargetType.FORM_PICKER_ARRAY_WIDGETS,
        BffTargetType.WIDGET_TIMESPAN_ARRAY -> attributes.toBffInputArray(json)
        in BffTargetType.DATETIME_PICKER_WIDGETS -> attributes.toBffDatePicker(json)
        BffTargetType.WIDGET_SELECT_ENUM_MODAL, BffTargetType.WIDGET_SELECT_ENUM_LIST,
        BffTargetType.WIDGET_SEGMENT -> attributes.toBffSelectEnum(json)
        BffTargetType.WIDGET_MULTISELECT_ENUM_MODAL, BffTargetType.WIDGET_MULTISELECT_ENUM_LIST,
        BffTargetType.WIDGET_MULTI_SEGMENT -> attributes.toBffMultiSelectEnum(json)
        BffTargetType.WIDGET_SELECT_MODAL, BffTargetType.WIDGET_SELECT_LIST,
        BffTargetType.WIDGET_SELECT_REL -> attributes.toBffSelect(json)
        BffTargetType.WIDGET_MULTISELECT_MODAL, BffTargetType.WIDGET_MULTISELECT_LIST,
        BffTargetType.WIDGET_MULTISELECT_REL -> attributes.toBffMultiSelect(json)
        BffTargetType.WIDGET_SELECT_CUSTOM -> attributes.toBffSelectCustom(json)
        BffTargetType.WIDGET_MULTISELECT_CUSTOM -> attributes.toBffMultiSelectCustom(json)
        BffTargetType.WIDGET_SWITCH -> attributes.toBffSwitch(json)
        BffTargetType.WIDGET_CHECKBOX -> attributes.toBffCheckbox(json)
        BffTargetType.WIDGET_CHECKBOX_LIST -> attributes.toBffCheckBoxList(json)
        BffTargetType.WIDGET_RADIO_LIST -> attributes.toBffRadioList(json)
        BffTargetType.WIDGET_RADIO_BUTTON -> attributes.toBffRadioButton(json)
        BffTargetType.WIDGET_GEO_PICKER -> attributes.toBffGeoPicker(json)
        // RenderFilePicker draws both and reads a BffFilePicker (max_files, a list value).
        BffTargetType.WIDGET_FILE_PICKER, BffTargetType.WIDGET_FILEPICKER_ARRAY -> attributes.toBffFilePicker(json)
        in BffTargetType.SLIDER_WIDGETS -> attributes.toBffRangeSlider(json)
        BffTargetType.WIDGET_TIMESPAN -> attributes.toBffTimespan(json)
        BffTargetType.WIDGET_RATING -> attributes.toBffRatingBar(json)
        BffTargetType.WIDGET_GALLERY -> attributes.toBffGallery(json)
        BffTargetType.WIDGET_STACK -> attributes.toBffStack(json)
        BffTargetType.WIDGET_ACCORDION -> attributes.toBffAccordion(json)
        BffTargetType.WIDGET_BUTTON -> attributes.toBffButton(json)
        BffTargetType.WIDGET_LIST -> attributes.toBffList(json)
        BffTargetType.WIDGET_GRID -> attributes.toBffGrid(json)
        BffTargetType.WIDGET_IMAGE, BffTargetType.WIDGET_WEBIMAGE -> attributes.toBffWebImage(json)
        BffTargetType.WIDGET_TEXT -> attributes.toBffText(json)
        BffTargetType.WIDGET_ICON -> attributes.toBffIcon(json)
        BffTargetType.WIDGET_VIEW -> attributes.toBffView(json)
        BffTargetType.WIDGET_FORM -> attributes.toBffForm(json)
        BffTargetType.WIDGET_MUX_BROADCAST -> attributes.toBffMuxBroadcast(json)
        BffTargetType.WIDGET_MAP -> attributes.toBffMap(json)
        BffTargetType.WIDGET_BARCODE_READER -> attributes.toBffBarcodeReader(json)
        BffTargetType.WIDGET_GEOPIN -> attributes.toBffGeoPin(json)
        BffTargetType.WIDGET_YOUTUBE_PLAYER -> attributes.toBffYoutubePlayer(json)
        BffTargetType.WIDGET_AUDIO_PLAYER -> attributes.toBffAudioPlayer(json)
        BffTargetType.WIDGET_HIDDEN_FIELD -> attributes.toBffHiddenField(json)
        BffTargetType.WIDGET_DROPDOWN -> attributes.toBffDropdown(json)
        BffTargetType.WIDGET_SIGNATURE_PAD -> attributes.toBffSignaturePad(json)
        BffTargetType.WIDGET_LOTTIE_ANIMATION -> attributes.toBffLottieAnimation(json)
        BffTargetType.WIDGET_VIDEO_PLAYER -> attributes.toBffVideoPlayer(json)
        BffTargetType.WIDGET_CHART_PIE -> attributes.toBffChartPie(json)
        BffTargetType.WIDGET_CHART_BAR -> attributes.toBffChartBar(json)
        BffTargetType.WIDGET_CHART_LINE -> attributes.toBffChartLine(json)
        BffTargetType.WIDGET_LINE_PROGRESS_BAR -> attributes.toBffLineProgressBar(json)
        BffTargetType.WIDGET_CIRCULAR_PROGRESS_BAR -> attributes.toBffCircularProgressBar(json)
        BffTargetType.WIDGET_WEB_VIEW -> attributes.toBffWebView(json)
        BffTargetType.WIDGET_MAPBOX_NAV_VIEW -> attributes.toBffMapboxNavigationView(json)
        BffTargetType.WIDGET_ADMOB_BANNER -> attributes.toBffAdmobBanner(json)
        BffTargetType.WIDGET_ADMOB_NATIVE -> attributes.toBffAdmobNative(json)
        BffTargetType.WIDGET_DATE -> attributes.toBffDateLabel(json)
        else -> null
    }
}

fun JsonElement.toV4Option(json: Json): V4Option? = decodeOrNull(json, V4Option.serializer())

fun JsonElement.toV4EnumInfo(json: Json): V4EnumIfon? = decodeOrNull(json, V4EnumIfon.serializer())

/**
 * The widget a V4 wrapper describes, decoded from its state by its type (the types V4Render
 * draws); null for an unknown type or a state that does not decode. A wrapper without state gives
 * null, unless allowReturnByType is set: then it gives its type's widget with every field unset,
 * as when the state is an empty object (building a widget that the server sent without state).
 */
@JvmName("getSerializedV4Widget")
fun V4WidgetWrapper.getSerializedWidget(allowReturnByType: Boolean = false): Any? {
    val state = this.state ?: if (allowReturnByType) JsonObject(emptyMap()) else return null
    val json = SDK.json
    return when (type) {
        "", "flex", "flexSlot", "gridSlot" -> state.decodeOrNull(json, V4Container.serializer())
        "textBlock", "heading" -> state.decodeOrNull(json, V4Text.serializer())
        "timestamp" -> state.decodeOrNull(json, V4Timestamp.serializer())
        "image" -> state.decodeOrNull(json, V4Image.serializer())
        "smartButton" -> state.decodeOrNull(json, V4Button.serializer())
        "badge" -> state.decodeOrNull(json, V4Badge.serializer())
        "icon" -> state.decodeOrNull(json, V4Icon.serializer())
        "select", "multiSelect" -> state.decodeOrNull(json, V4Select.serializer())
        "list" -> state.decodeOrNull(json, V4List.serializer())
        "grid" -> state.decodeOrNull(json, V4Grid.serializer())
        "divider" -> state.decodeOrNull(json, V4Divider.serializer())
        "switch" -> state.decodeOrNull(json, V4Switch.serializer())
        "checkbox" -> state.decodeOrNull(json, V4Checkbox.serializer())
        "radioGroup", "radioGroupEnum", "radioGroupCustom" -> state.decodeOrNull(json, V4RadioGroup.serializer())
        "checkboxGroup", "checkboxGroupCustom" -> state.decodeOrNull(json, V4CheckboxGroup.serializer())
        "checkboxEnum" -> state.decodeOrNull(json, V4CheckboxEnum.serializer())
        "selectRelation", "multiSelectRelation" -> state.decodeOrNull(json, V4SelectRelation.serializer())
        "inputInteger", "inputTextarea", "inputString", "inputFloat" -> state.decodeOrNull(json, V4Input.serializer())
        "barcode" -> state.decodeOrNull(json, V4Barcode.serializer())
        "choiceChips" -> state.decodeOrNull(json, V4ChoiceChip.serializer())
        "inputDatePicker", "inputTimePicker", "inputDateTimePicker" -> state.decodeOrNull(json, V4DateTimePicker.serializer())
        "lineProgress" -> state.decodeOrNull(json, V4LineProgress.serializer())
        "circleProgress" -> state.decodeOrNull(json, V4CircleProgress.serializer())
        "rate" -> state.decodeOrNull(json, V4Rate.serializer())
        "accordion" -> state.decodeOrNull(json, V4Accordion.serializer())
        "lineChart" -> state.decodeOrNull(json, V4ChartLine.serializer())
        "barChart" -> state.decodeOrNull(json, V4ChartBar.serializer())
        "pieChart" -> state.decodeOrNull(json, V4ChartPie.serializer())
        "selectEnum", "multiSelectEnum" -> state.decodeOrNull(json, V4SelectEnum.serializer())
        "lottie" -> state.decodeOrNull(json, V4LottieAnimation.serializer())
        "signaturePad" -> state.decodeOrNull(json, V4SignaturePad.serializer())
        "inputTimespan" -> state.decodeOrNull(json, V4Timespan.serializer())
        "carousel" -> state.decodeOrNull(json, V4Carousel.serializer())
        "box" -> state.decodeOrNull(json, V4Box.serializer())
        "datePickerPanel" -> state.decodeOrNull(json, V4DatePickerPanel.serializer())
        "tabs" -> state.decodeOrNull(json, V4Tabs.serializer())
        "timer" -> state.decodeOrNull(json, V4Timer.serializer())
        "dropdownMenu" -> state.decodeOrNull(json, V4Dropdown.serializer())
        "orderedList" -> state.decodeOrNull(json, V4OrderedList.serializer())
        "toggleIcon" -> state.decodeOrNull(json, V4ToggleIcon.serializer())
        "audio" -> state.decodeOrNull(json, V4AudioPlayer.serializer())
        "video" -> state.decodeOrNull(json, V4VideoPlayer.serializer())
        "rangeSliderFloat", "rangeSliderInt", "sliderFloat", "sliderInt" -> state.decodeOrNull(json, V4RangeSlider.serializer())
        "inputLocation" -> state.decodeOrNull(json, V4LocationPicker.serializer())
        "barcodeReader" -> state.decodeOrNull(json, V4BarcodeReader.serializer())
        "fileUploader" -> state.decodeOrNull(json, V4FileUploader.serializer())
        "webView" -> state.decodeOrNull(json, V4WebView.serializer())
        "pinInput" -> state.decodeOrNull(json, V4PinInput.serializer())
        "mapbox" -> state.decodeOrNull(json, V4Mapbox.serializer())
        "mapGoogle" -> state.decodeOrNull(json, V4GoogleMap.serializer())
        "admob" -> state.decodeOrNull(json, V4AdmobBanner.serializer())
        else -> null
    }
}

/**
 * The V4 widget of a wrapper, as V4WidgetWrapper.getSerializedWidget; buildMode (registering a
 * widget) lets a wrapper without state give its type's widget with every field unset.
 */
fun getSerializedWidget(widgetWrapper: V4WidgetWrapper, buildMode: Boolean = false): Any? =
    widgetWrapper.getSerializedWidget(allowReturnByType = buildMode)
