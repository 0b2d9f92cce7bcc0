/*
 * Holds one default style per kind of widget, decoded from an object whose keys carry the "ma-"
 * widget names. Each entry is an optional, nullable constructor property, so a key that is absent
 * or explicitly null leaves that entry null and decoding still succeeds. Callers never see those
 * nulls: each public getter returns the decoded value or, when it is null, builds a fresh default
 * instance of the widget type. Several keys share one style type; for example, four input variants
 * all yield BffInput and most array widgets yield BffInputArray.
 */
package io.appmaster.sdk.entity.widget.attribute

import io.appmaster.sdk.entity.widget.BffAccordion
import io.appmaster.sdk.entity.widget.BffAdmobNative
import io.appmaster.sdk.entity.widget.BffAudioPlayer
import io.appmaster.sdk.entity.widget.BffBarcodeReader
import io.appmaster.sdk.entity.widget.BffButton
import io.appmaster.sdk.entity.widget.BffChartBar
import io.appmaster.sdk.entity.widget.BffChartLine
import io.appmaster.sdk.entity.widget.BffChartPie
import io.appmaster.sdk.entity.widget.BffCheckbox
import io.appmaster.sdk.entity.widget.BffCircularProgressBar
import io.appmaster.sdk.entity.widget.BffDateLabel
import io.appmaster.sdk.entity.widget.BffDatePicker
import io.appmaster.sdk.entity.widget.BffDropdown
import io.appmaster.sdk.entity.widget.BffFilePicker
import io.appmaster.sdk.entity.widget.BffFilePickerArray
import io.appmaster.sdk.entity.widget.BffForm
import io.appmaster.sdk.entity.widget.BffGeoPicker
import io.appmaster.sdk.entity.widget.BffGrid
import io.appmaster.sdk.entity.widget.BffIcon
import io.appmaster.sdk.entity.widget.BffInput
import io.appmaster.sdk.entity.widget.BffInputArray
import io.appmaster.sdk.entity.widget.BffLineProgressBar
import io.appmaster.sdk.entity.widget.BffList
import io.appmaster.sdk.entity.widget.BffLottieAnimation
import io.appmaster.sdk.entity.widget.BffMultiSelect
import io.appmaster.sdk.entity.widget.BffMultiSelectEnum
import io.appmaster.sdk.entity.widget.BffRangeSlider
import io.appmaster.sdk.entity.widget.BffRatingBar
import io.appmaster.sdk.entity.widget.BffSelect
import io.appmaster.sdk.entity.widget.BffSelectEnum
import io.appmaster.sdk.entity.widget.BffSignaturePad
import io.appmaster.sdk.entity.widget.BffStack
import io.appmaster.sdk.entity.widget.BffSwitch
import io.appmaster.sdk.entity.widget.BffText
import io.appmaster.sdk.entity.widget.BffTimespan
import io.appmaster.sdk.entity.widget.BffVideoPlayer
import io.appmaster.sdk.entity.widget.BffYoutubePlayer

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Because the raw fields are private constructor parameters, the generated copy, equals and
 * hashCode work on the decoded, possibly null values, not on what the getters return. An instance
 * with a null entry is unequal to one holding an explicit default-constructed value, even though
 * both getters hand back a default-constructed object.
 */
@Serializable
data class BffDefStyle(
    @SerialName("ma-date")
    private val _date: BffDateLabel? = null,

    @SerialName("ma-form")
    private val _form: BffForm? = null,

    @SerialName("ma-grid")
    private val _grid: BffGrid? = null,

    @SerialName("ma-icon")
    private val _icon: BffIcon? = null,

    @SerialName("ma-list")
    private val _list: BffList? = null,

    @SerialName("ma-text")
    private val _text: BffText? = null,

    @SerialName("ma-input")
    private val _input: BffInput? = null,

    @SerialName("ma-stack")
    private val _stack: BffStack? = null,

    @SerialName("ma-button")
    private val _button: BffButton? = null,

    @SerialName("ma-rating")
    private val _rating: BffRatingBar? = null,

    @SerialName("ma-select-enum-modal")
    private val _selectEnum: BffSelectEnum? = null,

    @SerialName("ma-multiselect-enum-modal")
    private val _multiSelectEnum: BffMultiSelectEnum? = null,

    @SerialName("ma-select-modal")
    private val _select: BffSelect? = null,

    @SerialName("ma-multiselect-modal")
    private val _multiSelect: BffMultiSelect? = null,

    @SerialName("ma-switch")
    private val _switch: BffSwitch? = null,

    @SerialName("ma-checkbox")
    private val _checkbox: BffCheckbox? = null,

    @SerialName("ma-geopicker")
    private val _geoPicker: BffGeoPicker? = null,

    @SerialName("ma-accordion")
    private val _accordion: BffAccordion? = null,

    @SerialName("ma-multiline")
    private val _multiline: BffInput? = null,

    @SerialName("ma-datepicker")
    private val _datePicker: BffDatePicker? = null,

    @SerialName("ma-filepicker")
    private val _filePicker: BffFilePicker? = null,

    @SerialName("ma-timepicker")
    private val _timePicker: BffDatePicker? = null,

    @SerialName("ma-input-array")
    private val _inputArray: BffInputArray? = null,

    @SerialName("ma-input-float")
    private val _inputFloat: BffInput? = null,

    @SerialName("ma-line-progress-bar")
    private val _lineProgressBar: BffLineProgressBar? = null,

    @SerialName("ma-circular-progress-bar")
    private val _circularProgressBar: BffCircularProgressBar? = null,

    @SerialName("ma-slider-float")
    private val _sliderFloat: BffRangeSlider? = null,

    @SerialName("ma-input-integer")
    private val _inputInteger: BffInput? = null,

    @SerialName("ma-datetimepicker")
    private val _datetimepicker: BffDatePicker? = null,

    @SerialName("ma-timespan")
    private val _timespan: BffTimespan? = null,

    @SerialName("ma-audio-player")
    private val _audioPlayer: BffAudioPlayer? = null,
    @SerialName("ma-video-player")
    private val _videoPlayer: BffVideoPlayer? = null,

    @SerialName("ma-geopicker-array")
    private val _geoPickerArray: BffInputArray? = null,

    @SerialName("ma-slider-integer")
    private val _sliderInteger: BffRangeSlider? = null,
    @SerialName("ma-multiline-array")
    private val _multilineArray: BffInputArray? = null,
    @SerialName("ma-datepicker-array")
    private val _datePickerArray: BffInputArray? = null,

    @SerialName("ma-filepicker-array")
    private val _filePickerArray: BffFilePickerArray? = null,

    @SerialName("ma-timepicker-array")
    private val _timePickerArray: BffInputArray? = null,

    @SerialName("ma-input-float-array")
    private val _inputFloatArray: BffInputArray? = null,

    @SerialName("ma-slider-float-array")
    private val _sliderFloatArray: BffRangeSlider? = null,

    @SerialName("ma-input-integer-array")
    private val _inputIntegerArray: BffInputArray? = null,

    @SerialName("ma-datetimepicker-array")
    private val _dateTimePickerArray: BffInputArray? = null,

    @SerialName("ma-slider-integer-array")
    private val _sliderIntegerArray: BffRangeSlider? = null,

    @SerialName("ma-timespan-array")
    private val _timespanArray: BffInputArray? = null,

    @SerialName("ma-chart-line")
    private val _chartLine: BffChartLine? = null,

    @SerialName("ma-chart-bar")
    private val _chartBar: BffChartBar? = null,

    @SerialName("ma-chart-pie")
    private val _chartPie: BffChartPie? = null,

    @SerialName("ma-dropdown")
    private val _dropdown: BffDropdown? = null,

    @SerialName("ma-youtube-player")
    private val _youtubePlayer: BffYoutubePlayer? = null,

    @SerialName("ma-admob-native")
    private val _admobNative: BffAdmobNative? = null,
    @SerialName("ma-lottie-animation")
    private val _lottieAnimation: BffLottieAnimation? = null,
    @SerialName("ma-signature-pad")
    private val _signaturePad: BffSignaturePad? = null,

    @SerialName("ma-barcode-reader")
    private val _barcodeReader: BffBarcodeReader? = null
) {
    // This value is computed on every read and is not stored. While _date is null, each access
    // constructs a separate BffDateLabel, so state set on one returned object is not seen on the
    // next read, and two reads are never the same reference.
    val date: BffDateLabel
        get() = _date ?: BffDateLabel()

    val form: BffForm
        get() = _form ?: BffForm()

    val grid: BffGrid
        get() = _grid ?: BffGrid()

    val icon: BffIcon
        get() = _icon ?: BffIcon()

    val list: BffList
        get() = _list ?: BffList()

    val text: BffText
        get() = _text ?: BffText()

    // The keys ma-input, ma-multiline, ma-input-float and ma-input-integer all decode into
    // BffInput. This getter reads only the ma-input entry and does not fall back to the other
    // three when it is missing.
    val input: BffInput
        get() = _input ?: BffInput()

    val stack: BffStack
        get() = _stack ?: BffStack()

    val button: BffButton
        get() = _button ?: BffButton()

    val rating: BffRatingBar
        get() = _rating ?: BffRatingBar()

    val selectEnum: BffSelectEnum
        get() = _selectEnum ?: BffSelectEnum()

    val multiSelectEnum: BffMultiSelectEnum
        get() = _multiSelectEnum ?: BffMultiSelectEnum()

    val select: BffSelect
        get() = _select ?: BffSelect()

    val multiSelect: BffMultiSelect
        get() = _multiSelect ?: BffMultiSelect()

    val switch: BffSwitch
        get() = _switch ?: BffSwitch()

    val checkbox: BffCheckbox
        get() = _checkbox ?: BffCheckbox()

    val geoPicker: BffGeoPicker
        get() = _geoPicker ?: BffGeoPicker()

    val accordion: BffAccordion
        get() = _accordion ?: BffAccordion()

    // This falls back to a bare BffInput, not to the value of the input getter, so a style given
    // only under ma-input does not carry over to multiline fields.
    val multiline: BffInput
        get() = _multiline ?: BffInput()

    val datePicker: BffDatePicker
        get() = _datePicker ?: BffDatePicker()

    val filePicker: BffFilePicker
        get() = _filePicker ?: BffFilePicker()

    // This shares the BffDatePicker type with datePicker and datetimepicker. The three keys are
    // decoded independently, so each needs its own entry in the source object to override the
    // default.
    val timePicker: BffDatePicker
        get() = _timePicker ?: BffDatePicker()

    val inputArray: BffInputArray
        get() = _inputArray ?: BffInputArray()

    val inputFloat: BffInput
        get() = _inputFloat ?: BffInput()

    val lineProgressBar: BffLineProgressBar
        get() = _lineProgressBar ?: BffLineProgressBar()

    val circularProgressBar: BffCircularProgressBar
        get() = _circularProgressBar ?: BffCircularProgressBar()

    // The keys ma-slider-float, ma-slider-integer and both slider array keys all map to
    // BffRangeSlider, so single-value and array slider styles use the same shape.
    val sliderFloat: BffRangeSlider
        get() = _sliderFloat ?: BffRangeSlider()

    val inputInteger: BffInput
        get() = _inputInteger ?: BffInput()

    val datetimepicker: BffDatePicker
        get() = _datetimepicker ?: BffDatePicker()

    val timespan: BffTimespan
        get() = _timespan ?: BffTimespan()

    val audioPlayer: BffAudioPlayer
        get() = _audioPlayer ?: BffAudioPlayer()

    val videoPlayer: BffVideoPlayer
        get() = _videoPlayer ?: BffVideoPlayer()

    // This uses BffInputArray rather than a geo-picker type, unlike the single ma-geopicker entry,
    // which decodes into BffGeoPicker.
    val geoPickerArray: BffInputArray
        get() = _geoPickerArray ?: BffInputArray()

    val multilineArray: BffInputArray
        get() = _multilineArray ?: BffInputArray()

    val datePickerArray: BffInputArray
        get() = _datePickerArray ?: BffInputArray()

    // This is the only array key with its own type. The slider arrays reuse BffRangeSlider and the
    // remaining array keys decode into BffInputArray.
    val filePickerArray: BffFilePickerArray
        get() = _filePickerArray ?: BffFilePickerArray()

    val timePickerArray: BffInputArray
        get() = _timePickerArray ?: BffInputArray()

    val inputFloatArray: BffInputArray
        get() = _inputFloatArray ?: BffInputArray()

    // A float slider array decodes into the single-slider type BffRangeSlider, not an array type,
    // so this getter and sliderFloat produce the same default shape when their keys are missing.
    val sliderFloatArray: BffRangeSlider
        get() = _sliderFloatArray ?: BffRangeSlider()

    val inputIntegerArray: BffInputArray
        get() = _inputIntegerArray ?: BffInputArray()

    val dateTimePickerArray: BffInputArray
        get() = _dateTimePickerArray ?: BffInputArray()

    // This getter sits beside its array form, although the backing _sliderInteger appears earlier
    // in the constructor. Getter order has no effect on decoding, which matches entries by serial
    // name.
    val sliderInteger: BffRangeSlider
        get() = _sliderInteger ?: BffRangeSlider()

    val sliderIntegerArray: BffRangeSlider
        get() = _sliderIntegerArray ?: BffRangeSlider()

    val timespanArray: BffInputArray
        get() = _timespanArray ?: BffInputArray()

    val chartLine: BffChartLine
        get() = _chartLine ?: BffChartLine()

    val chartBar: BffChartBar
        get() = _chartBar ?: BffChartBar()

    val chartPie: BffChartPie
        get() = _chartPie ?: BffChartPie()

    val dropdown: BffDropdown
        get() = _dropdown ?: BffDropdown()

    val youtubePlayer: BffYoutubePlayer
        get() = _youtubePlayer ?: BffYoutubePlayer()

    // As with every getter here, a missing entry yields a default-constructed BffAdmobNative
    // rather than null. From this value alone, callers cannot tell whether the source object had
    // an ma-admob-native entry.
    val admobNative: BffAdmobNative
        get() = _admobNative ?: BffAdmobNative()

    val lottieAnimation: BffLottieAnimation
        get() = _lottieAnimation ?: BffLottieAnimation()

    val signaturePad: BffSignaturePad
        get() = _signaturePad ?: BffSignaturePad()

    // This is the last mapped key. Supporting another widget takes two parts: a private nullable
    // constructor property with its SerialName and a null default, and a getter like this one,
    // because the property alone is not visible outside the class.
    val barcodeReader: BffBarcodeReader
        get() = _barcodeReader ?: BffBarcodeReader()
}
