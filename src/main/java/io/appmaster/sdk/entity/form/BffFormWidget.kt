/*
 * Keeps the live state of one form field for Compose. The widget model sits in widget, and the
 * constructor's default arguments read it once, choosing a branch by the elementType string. From
 * it they seed the current text value, the list values with matching random IDs, reset copies,
 * length limits, the required flag, option lists and the current selection. Most fields are
 * MutableState or SnapshotStateList, so composables that read them recompose when code assigns to
 * them. The companion's timespan helpers split a millisecond count into the parts named by a
 * format list, and they feed the timespan branches of values and valuesId.
 */
package io.appmaster.sdk.entity.form

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import io.appmaster.sdk.base.BaseSDK
import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.base.toV4Option
import io.appmaster.sdk.entity.BffEnum
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.bps.companents.BpsInputValidateStatus
import io.appmaster.sdk.entity.trigger.BffTargetType
import io.appmaster.sdk.entity.v4.widget.V4CheckboxEnum
import io.appmaster.sdk.entity.v4.widget.V4CheckboxGroup
import io.appmaster.sdk.entity.v4.widget.V4ChoiceChip
import io.appmaster.sdk.entity.v4.widget.V4DatePickerPanel
import io.appmaster.sdk.entity.v4.widget.V4DateTimePicker
import io.appmaster.sdk.entity.v4.widget.V4Input
import io.appmaster.sdk.entity.v4.widget.V4RadioGroup
import io.appmaster.sdk.entity.v4.widget.V4RangeSlider
import io.appmaster.sdk.entity.v4.widget.V4Select
import io.appmaster.sdk.entity.v4.widget.V4SelectEnum
import io.appmaster.sdk.entity.v4.widget.V4Timespan
import io.appmaster.sdk.entity.v4.widget.V4TimespanFormat
import io.appmaster.sdk.entity.v4.widget.V4Timestamp
import io.appmaster.sdk.entity.v4.widget.V4ToggleIcon
import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import io.appmaster.sdk.entity.widget.BffCheckbox
import io.appmaster.sdk.entity.widget.BffDatePicker
import io.appmaster.sdk.entity.widget.BffFilePicker
import io.appmaster.sdk.entity.widget.BffGeoPicker
import io.appmaster.sdk.entity.widget.BffInput
import io.appmaster.sdk.entity.widget.BffInputArray
import io.appmaster.sdk.entity.widget.BffMultiSelectCustom
import io.appmaster.sdk.entity.widget.BffMultiSelectEnum
import io.appmaster.sdk.entity.widget.BffRadioButton
import io.appmaster.sdk.entity.widget.BffRangeSlider
import io.appmaster.sdk.entity.widget.BffSelectCustom
import io.appmaster.sdk.entity.widget.BffSelectEnum
import io.appmaster.sdk.entity.widget.BffSwitch
import io.appmaster.sdk.entity.widget.BffTimeSpanFormat
import io.appmaster.sdk.entity.widget.BffTimespan
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.sdk.entity.widget.LocalFile
import kotlinx.serialization.json.JsonElement
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.UUID

/**
 * Returns this many freshly generated random UUID strings; a zero or negative count gives an empty
 * list.
 */
fun Int.generateRandomUUID(): List<String> {
    val list = ArrayList<String>()
    for (i in 0 until this) {
        list.add(UUID.randomUUID().toString())
    }
    return list
}

/** The same list, for callers that pass the count as an argument. */
@JvmName("generateRandomUUIDs")
fun generateRandomUUID(count: Int): List<String> = count.generateRandomUUID()

/**
 * Every constructor default casts widget.value to the class its elementType implies, so the widget
 * must already be of that class or construction throws. Where the sets in a when overlap, the
 * first matching branch decides. Defaults can only read parameters declared before them, which is
 * why values and valuesId can use value. As a data class, copy() passes on the same MutableState
 * and list objects, so a copy and its source share state.
 */
data class BffFormWidget(
    val key: String,
    val elementType: String,
    var validateMessage: MutableState<String>,
    var visible: MutableState<Boolean>,
    var widget: MutableState<Any?>,
    val formKey: String = "",
    var focusRequester: Any? = null,
    var value: MutableState<String?> = mutableStateOf(
        when {
            // Number inputs keep a null value as null, while the text inputs below turn it into an
            // empty string; number is tested first, so a type in both sets counts as a number.
            elementType in BffTargetType.FORM_INPUT_NUMBER_WIDGETS -> (widget.value as BffInput).value
            elementType in BffTargetType.FORM_INPUT_TEXT_WIDGETS -> (widget.value as BffInput).value
                ?: ""

            elementType in BffTargetType.DATETIME_PICKER_WIDGETS -> (widget.value as BffDatePicker).value
            // The selected enum entry's value is stored as text, or null when nothing is selected;
            // valueReset uses an empty string for that case instead.
            elementType == "ma-select-enum-list" || elementType == "ma-segment" || elementType == "ma-select-enum-modal" ->
                (widget.value as BffSelectEnum).getValue().value?.toString()
            elementType == "ma-switch" -> (widget.value as BffSwitch).value
            elementType == "ma-checkbox" -> (widget.value as BffCheckbox).getValue()
            elementType == "ma-radio-button" -> (widget.value as BffRadioButton).value
            elementType == "ma-geopicker" -> (widget.value as BffGeoPicker).value
            elementType == "ma-filepicker" -> (widget.value as BffFilePicker).value
            elementType in BffTargetType.SLIDER_WIDGETS -> (widget.value as BffRangeSlider).value
            elementType == "ma-hidden-field" -> (widget.value as BffInput).value
            // The timespan is kept as its millisecond count in text, which the ma-timespan branch
            // of values parses back into parts.
            elementType == "ma-timespan" -> (widget.value as BffTimespan).value?.toString()
            //Element type v4
            elementType == "inputInteger" -> (widget.value as V4Input).initialValue?.toInt()
                ?.toString()

            // Unlike inputInteger just above, which passes initialValue through toInt first, the
            // float input keeps initialValue's own text form.
            elementType == "inputFloat" -> (widget.value as V4Input).initialValue?.toString()
            elementType in BffTargetType.V4_FORM_INPUT_TEXT_WIDGETS -> (widget.value as V4Input).value
            // V4 date and time pickers store their default epoch milliseconds as already formatted
            // text, while dateTimeValue keeps the raw number.
            elementType in BffTargetType.V4_DATETIME_PICKER_WIDGETS -> {
                val instance = (widget.value as V4DateTimePicker)
                // Date pickers use the date pattern and time pickers the time pattern; every other
                // picker in the set joins both patterns with a spaced dash.
                val pattern = when(elementType) {
                    "inputDatePicker" -> instance.dateFormat.value()
                    "inputTimePicker" -> instance.timeFormat.value()
                    else -> "${instance.dateFormat.value()} - ${instance.timeFormat.value()}"
                }

                // With no default value the field starts as null; formatting uses the device's
                // default locale, so the same milliseconds can render differently on different
                // devices.
                instance.defaultValue?.let { ms ->
                    SimpleDateFormat(pattern, Locale.getDefault()).format(ms)
                }
            }
            // Timestamps format their value with the widget's own pattern, also in the default
            // locale.
            elementType == "timestamp" -> {
                val instance = (widget.value as V4Timestamp)
                SimpleDateFormat(instance.format.value(), Locale.getDefault()).format(instance.value)
            }
            elementType == "inputTimespan" -> {
                val instance = (widget.value as V4Timespan)
                instance.value?.toString()
            }
            elementType == "sliderInt" || elementType == "sliderFloat" -> {
                val instance = (widget.value as V4RangeSlider)
                instance.value?.toString()
            }
            // Ranges become text of the form start..end, with each end raised to at least
            // minValue; for example min 10, start 5 and end 40 lift the start to 10 and keep 40.
            elementType == "rangeSliderInt" || elementType == "rangeSliderFloat" -> {
                val instance = (widget.value as V4RangeSlider)
                "${instance.startValue.coerceAtLeast(instance.minValue)}..${instance.endValue.coerceAtLeast(instance.minValue)}"
            }
            // The toggle's checked flag is stored as the text true or false.
            elementType == "toggleIcon" -> (widget.value as V4ToggleIcon).checked.toString()
            elementType == "select" -> (widget.value as V4Select).value
            elementType == "selectEnum" -> (widget.value as V4SelectEnum).value
            // All three radio group variants share one model class and store its value directly.
            elementType == "radioGroup" || elementType == "radioGroupEnum" || elementType == "radioGroupCustom" -> {
                val instance = (widget.value as V4RadioGroup)
                instance.value
            }
            else -> ""
        },
    ),
    var values: SnapshotStateList<String> = when {
        // Each branch yields the widget's current entries as strings, and toMutableStateList
        // copies them into a new snapshot list, so adding or removing entries here leaves the
        // widget's list alone. Types that match no branch start empty.
        elementType in BffTargetType.FORM_INPUT_WIDGETS -> (widget.value as BffInput).values
        elementType in BffTargetType.FORM_INPUT_ARRAY_WIDGETS -> (widget.value as BffInputArray).getValue()
        elementType in BffTargetType.FORM_DATEPICKER_ARRAY_WIDGETS -> (widget.value as BffInputArray).getValue()
        elementType == "ma-multiselect-enum-list" || elementType == "ma-multi-segment" || elementType == "ma-multiselect-enum-modal" ->
            (widget.value as BffMultiSelectEnum).value.map { it.value?.toString() ?: "" }
        // The text in value is read as milliseconds and split by the widget's formats; null or
        // non-numeric text counts as 0. For example "5400000" with hours then minutes gives ["1",
        // "30"].
        elementType == "ma-timespan" -> getTimespanValues(
            widget = (widget.value as BffTimespan),
            value = value.value?.toLongOrNull() ?: 0
        )

        elementType == "ma-timespan-array" -> (widget.value as BffInputArray).getValue()
        elementType == "ma-geopicker-array" -> (widget.value as BffInputArray).getValue()
        // The V4 timespan does the same split over includedFields, sorted into their natural order
        // first.
        elementType == "inputTimespan" -> {
            val instance = (widget.value as V4Timespan)
            getV4TimespanValues(
                widget = instance,
                value = value.value?.toLongOrNull() ?: 0
            )
        }
        elementType == "multiSelect" -> (widget.value as V4Select).values
        // selectEnum also has a branch in value, so a single enum select fills both value and
        // values.
        elementType == "selectEnum" || elementType == "multiSelectEnum" -> (widget.value as V4SelectEnum).values
        elementType == "checkboxGroup" || elementType == "checkboxGroupCustom" -> (widget.value as V4CheckboxGroup).getValues()
        elementType == "checkboxEnum" -> (widget.value as V4CheckboxEnum).values
        else -> emptyList()
    }.toMutableStateList(),
    var valuesId: SnapshotStateList<String> = (
        when {
            // valuesId gets one random UUID for each entry the matching branch of values holds, so
            // three input entries give three IDs. Every construction draws new IDs, and types not
            // listed here start with none.
            elementType in BffTargetType.FORM_INPUT_WIDGETS -> (widget.value as BffInput).values.size
            elementType in BffTargetType.FORM_INPUT_ARRAY_WIDGETS -> (widget.value as BffInputArray).getValue().size
            elementType in BffTargetType.FORM_DATEPICKER_ARRAY_WIDGETS -> (widget.value as BffInputArray).getValue().size
            elementType == "ma-multiselect-enum-list" || elementType == "ma-multi-segment" || elementType == "ma-multiselect-enum-modal" ->
                (widget.value as BffMultiSelectEnum).value.size
            // The timespan parts are computed again only to count them, so the number of IDs
            // follows the widget's format list.
            elementType == "ma-timespan" -> (widget.value as BffTimespan).let { timespan ->
                getTimespanValues(
                    widget = timespan,
                    value = value.value?.toLongOrNull() ?: 0
                ).size
            }

            elementType == "ma-timespan-array" -> (widget.value as BffInputArray).getValue().size
            elementType == "ma-geopicker-array" -> (widget.value as BffInputArray).getValue().size
            else -> 0
        }
    ).generateRandomUUID().toMutableStateList(),
    var valueReset: String? = when {
        // valueReset is a plain String captured once at construction, so later writes to
        // value.value leave it as it was.
        elementType in BffTargetType.FORM_INPUT_WIDGETS -> (widget.value as BffInput).value
        elementType in BffTargetType.DATETIME_PICKER_WIDGETS -> (widget.value as BffDatePicker).value
        // Here an unselected enum gives an empty string, where value keeps null.
        elementType == "ma-select-enum-list" || elementType == "ma-segment" || elementType == "ma-select-enum-modal" ->
            (widget.value as BffSelectEnum).getValue().value?.toString()
                ?: ""

        elementType == "ma-switch" -> (widget.value as BffSwitch).value
        elementType == "ma-checkbox" -> (widget.value as BffCheckbox).getValue()
        elementType == "ma-radio-button" -> (widget.value as BffRadioButton).value
        elementType == "ma-geopicker" -> (widget.value as BffGeoPicker).value
        elementType == "ma-filepicker" -> (widget.value as BffFilePicker).value
        elementType in BffTargetType.SLIDER_WIDGETS -> (widget.value as BffRangeSlider).value
        elementType == "ma-hidden-field" -> (widget.value as BffInput).value
        else -> ""
    },
    var valuesReset: List<String> = when {
        // valuesReset is a plain List rather than snapshot state, so Compose does not watch it;
        // most branches copy the widget's entries with toMutableList.
        elementType in BffTargetType.FORM_INPUT_WIDGETS -> (widget.value as BffInput).values
        elementType in BffTargetType.FORM_INPUT_ARRAY_WIDGETS -> (widget.value as BffInputArray).getValue().toMutableList()
        elementType in BffTargetType.FORM_DATEPICKER_ARRAY_WIDGETS -> (widget.value as BffInputArray).getValue().toMutableList()
        elementType == "ma-multiselect-enum-list" || elementType == "ma-multi-segment" || elementType == "ma-multiselect-enum-modal" ->
            (widget.value as BffMultiSelectEnum).value.map { it.value?.toString() ?: "" }
                .toMutableList()

        elementType == "ma-timespan-array" -> (widget.value as BffInputArray).getValue().map { it.toString() }
            .toMutableList()

        elementType == "ma-geopicker-array" -> (widget.value as BffInputArray).getValue().toMutableList()
        else -> mutableListOf()
    },
    val minLength: Int = if (elementType in BffTargetType.FORM_INPUT_WIDGETS || elementType == "ma-hidden-field") {
        (widget.value as BffInput).minLength
    } else 0,
    val maxLength: Int = if (elementType in BffTargetType.FORM_INPUT_WIDGETS || elementType == "ma-hidden-field") {
        (widget.value as BffInput).maxLength
    } else 0,
    val isRequired: Boolean = when {
        // Only the listed widget types can report required; a type that matches no branch gets
        // false.
        elementType in BffTargetType.FORM_INPUT_WIDGETS -> (widget.value as BffInput).required
        elementType in BffTargetType.DATETIME_PICKER_WIDGETS -> (widget.value as BffDatePicker).required
        elementType == "ma-select-enum-list" || elementType == "ma-segment" || elementType == "ma-select-enum-modal" ->
            (widget.value as BffSelectEnum).required
        elementType == "ma-multiselect-enum-list" || elementType == "ma-multi-segment" || elementType == "ma-multiselect-enum-modal" ->
            (widget.value as BffMultiSelectEnum).required
        elementType == "ma-switch" -> (widget.value as BffSwitch).required
        elementType == "ma-checkbox" -> (widget.value as BffCheckbox).required
        elementType == "ma-radio-button" -> (widget.value as BffRadioButton).required
        elementType == "ma-geopicker" -> (widget.value as BffGeoPicker).required
        elementType in BffTargetType.SLIDER_WIDGETS -> (widget.value as BffRangeSlider).required
        elementType == "ma-hidden-field" -> (widget.value as BffInput).required
        elementType == "ma-filepicker" -> (widget.value as BffFilePicker).required
        elementType == "ma-select-custom" -> (widget.value as BffSelectCustom).required
        elementType == "ma-multiselect-custom" -> (widget.value as BffMultiSelectCustom).required
        else -> false
    },
    var widgetsData: List<BffWidgetWrapper> = mutableListOf(),
    var enumValues: MutableState<List<BffEnum>> = mutableStateOf(emptyList()),
    var currentTime: MutableState<Long> = mutableStateOf(0),
    var loading: MutableState<Boolean> = mutableStateOf(false),
    var enabled: MutableState<Boolean> = mutableStateOf(true),
    var expanded: MutableState<Boolean> = mutableStateOf(false),
    var isUserUpdated: Boolean = false,
    var validateStatus: MutableState<BpsInputValidateStatus> = mutableStateOf(BpsInputValidateStatus.NO),
    var validateIcon: MutableState<Boolean> = mutableStateOf(false),
    var removeFocus: MutableState<Boolean> = mutableStateOf(false),
    var bps: List<String> = emptyList(),
    var files: SnapshotStateList<LocalFile> = mutableStateListOf(),
    // V4 widget fields
    var widgetData: SnapshotStateList<JsonElement> = when (elementType) {
        "selectEnum", "multiSelectEnum" -> {
            // Enum selects take their entries from the app settings' enum with this widget's
            // enumId; if the settings are not loaded or the id is unknown, the list stays empty.
            val instance = widget.value as V4SelectEnum
            buildList<JsonElement> {
                // Each BffEnum is encoded through SDK.json, so every branch yields the same list
                // of JsonElement.
                BaseSDK.appSettings?.getEnums()?.get(instance.enumId)?.let { source ->
                    addAll(source.values.map { SDK.json.encodeToJsonElement(BffEnum.serializer(), it) })
                }
            }
        }
        "checkboxEnum" -> {
            val instance = widget.value as V4CheckboxEnum
            buildList<JsonElement> {
                BaseSDK.appSettings?.getEnums()?.get(instance.enumId)?.let { source ->
                    addAll(source.values.map { SDK.json.encodeToJsonElement(BffEnum.serializer(), it) })
                }
            }
        }
        "select", "multiSelect" -> (widget.value as V4Select).options
        "choiceChips" -> (widget.value as V4ChoiceChip).options
        "radioGroup" -> (widget.value as V4RadioGroup).options
        "checkboxGroup" -> (widget.value as V4CheckboxGroup).getOptions()
        "radioGroupEnum" -> {
            // Enum radio groups use the same app-settings lookup, while plain radioGroup uses the
            // widget's own options; radioGroupCustom matches no branch and starts empty.
            val instance = widget.value as V4RadioGroup
            buildList<JsonElement> {
                BaseSDK.appSettings?.getEnums()?.get(instance.enumId)?.let { source ->
                    addAll(source.values.map { SDK.json.encodeToJsonElement(BffEnum.serializer(), it) })
                }
            }
        }
        else -> emptyList()
    }.toMutableStateList(),
    var model: MutableState<BffModel> = mutableStateOf(BffModel()),
    var selectedValue: MutableState<JsonElement?> = mutableStateOf(
        when (elementType) {
            "radioGroup", "radioGroupEnum" -> {
                // The selection is the first option whose decoded value equals the widget's value.
                // It stays null when there is no value, when no option matches, or when toV4Option
                // gives null for every option. radioGroupEnum also searches the widget's options,
                // not the enum list in widgetData.
                val instance = widget.value as V4RadioGroup
                instance.value?.let { selected ->
                    instance.options.find { it.toV4Option(SDK.json)?.value == selected }
                }
            }
            "select" -> {
                // select follows the same rule, matching its value against the V4Select options.
                val instance = widget.value as V4Select
                instance.value?.let { selected ->
                    instance.options.find { it.toV4Option(SDK.json)?.value == selected }
                }
            }
            else -> null
        }
    ),
    var selectedValues: SnapshotStateList<JsonElement> = when (elementType) {
        "checkboxGroup" -> {
            // Selected options are filtered from the option list, so they keep that list's order
            // rather than the order of the values; options A, B, C with values C, A give A, C.
            val instance = widget.value as V4CheckboxGroup
            instance.getOptions().filter { instance.getValues().contains(it.toV4Option(SDK.json)?.value) }
        }
        "multiSelect" -> {
            // Multi-select and enum checkboxes apply the same filter to their own options and
            // values.
            val instance = widget.value as V4Select
            instance.options.filter { instance.values.contains(it.toV4Option(SDK.json)?.value) }
        }
        "checkboxEnum" -> {
            val instance = widget.value as V4CheckboxEnum
            instance.options.filter { instance.values.contains(it.toV4Option(SDK.json)?.value) }
        }
        else -> emptyList()
    }.toMutableStateList(),
    var onCreated: Boolean = false,
    var bytesKey: MutableState<String> = mutableStateOf(""),
    var bpsWidgetKey: String = "",
    var dateTimeValue: MutableState<Long?> = mutableStateOf(
        when (elementType) {
            in BffTargetType.V4_DATETIME_PICKER_WIDGETS -> {
                // dateTimeValue keeps raw epoch milliseconds for the V4 pickers, the timestamp and
                // the date panel, and null for every other type.
                val instance = widget.value as V4DateTimePicker
                instance.defaultValue
            }
            "timestamp" -> {
                val instance = widget.value as V4Timestamp
                instance.value
            }
            "datePickerPanel" -> {
                val instance = widget.value as V4DatePickerPanel
                instance.value
            }
            else -> null
        }
    ),
    var reload: MutableState<Long> = mutableStateOf(System.currentTimeMillis()),
    var carouselState: Any? = null,
) {
    // Any non-blank validation message counts as an error; an empty or whitespace-only message
    // does not.
    val hasError: Boolean get() = validateMessage.value.isNotBlank()

    // Storing the current time gives reload a new value, so readers of it recompose. Two calls
    // within the same millisecond store an equal value, which mutableStateOf's default equality
    // treats as no change.
    fun updateReload() {
        reload.value = System.currentTimeMillis()
    }

    /**
     * A custom checkbox group item was ticked: its element joins the selection. [wrapper] is the
     * item's view template, which draws the element.
     */
    fun selected(element: JsonElement, wrapper: V4WidgetWrapper) {
        // SnapshotStateList.add appends even when the element is already present, so ticking an
        // item twice stores it twice.
        selectedValues.add(element)
    }

    /** A custom checkbox group item was unticked: its element leaves the selection. */
    fun unselected(element: JsonElement) {
        // remove drops only the first equal element and does nothing when none matches.
        selectedValues.remove(element)
    }

    companion object {
        /**
         * Splits value by the widget's format list in the order given and returns each part as
         * text.
         */
        fun getTimespanValues(widget: BffTimespan, value: Long): List<String> {
            return getTimespanValues(widget.format, value).map { "$it" }
        }

        /**
         * Splits value by the widget's includedFields and returns each part as text.
         */
        fun getV4TimespanValues(widget: V4Timespan, value: Long): List<String> {
            // The log line runs the full split once just to print it, and the return runs it
            // again.
            Log.d("LOGS5", "BffFW: getV4TimespanValues=${getV4TimespanValues(widget.includedFields, value).map { "$it" }}")
            return getV4TimespanValues(widget.includedFields, value).map { "$it" }
        }

        /**
         * Splits value greedily: each format, in list order, takes as many whole units as fit in
         * the milliseconds still left, and only the remainder passes on. For example 90061001 ms
         * with days, hours, minutes, seconds and milliseconds gives [1, 1, 1, 1, 1]. With only
         * hours, 5400000 gives [1] and the other 30 minutes are dropped. Order matters: minutes
         * before hours on 5400000 gives [90, 0].
         */
        fun getTimespanValues(formats: List<BffTimeSpanFormat>, value: Long, defaultValue: Long = 0): List<Long> {
            // milliSeconds is the running remainder shared by all iterations, so each step sees
            // only what the earlier formats left.
            var milliSeconds = value
            val result = mutableListOf<Long>()
            // add(index, ...) puts each part at its format's position, and each branch below adds
            // exactly one entry.
            formats.forEachIndexed { index, timeSpanFormat ->
                result.apply {
                    when (timeSpanFormat) {
                        BffTimeSpanFormat.DAYS -> {
                            // 24 hours × 60 minutes × 60 seconds × 1000 gives 86,400,000 ms per
                            // day.
                            val chunkSize = 24 * 60 * 60 * 1000L
                            (milliSeconds / chunkSize).apply {
                                // A zero part is reported as defaultValue, but the subtraction
                                // below uses the real quotient, so the default never changes the
                                // remainder.
                                add(index, this.run { if (this == 0L) defaultValue else this })
                                // Inside apply, this is the quotient, so only whole units come off
                                // the remainder.
                                milliSeconds -= this * chunkSize
                            }
                        }

                        BffTimeSpanFormat.HOURS -> {
                            val chunkSize = 60 * 60 * 1000L
                            (milliSeconds / chunkSize).apply {
                                add(index, this.run { if (this == 0L) defaultValue else this })
                                milliSeconds -= this * chunkSize
                            }
                        }

                        BffTimeSpanFormat.MINUTES -> {
                            // Long division truncates toward zero, so negative input gives
                            // negative parts; -90000 ms split into minutes and seconds gives [-1,
                            // -30].
                            val chunkSize = 60 * 1000L
                            (milliSeconds / chunkSize).apply {
                                add(index, this.run { if (this == 0L) defaultValue else this })
                                milliSeconds -= this * chunkSize
                            }
                        }

                        BffTimeSpanFormat.SECONDS -> {
                            val chunkSize = 1000L
                            (milliSeconds / chunkSize).apply {
                                add(index, this.run { if (this == 0L) defaultValue else this })
                                milliSeconds -= this * chunkSize
                            }
                        }

                        BffTimeSpanFormat.MILLISECONDS -> {
                            // Milliseconds take the whole remainder, and zeroing it makes any
                            // format listed after this one report defaultValue.
                            add(index, milliSeconds.run { if (this == 0L) defaultValue else this })
                            milliSeconds = 0
                        }
                    }
                }
            }
            // Parts come back in the same order as formats.
            return result
        }

        /**
         * Same greedy split as getTimespanValues, but over a sorted copy of formats, so the parts
         * follow the formats' natural order whatever order includedFields lists them in.
         */
        fun getV4TimespanValues(formats: List<V4TimespanFormat>, value: Long, defaultValue: Long = 0): List<Long> {
            var milliSeconds = value
            val result = mutableListOf<Long>()
            Log.d("LOGS5", "BffFW: formats1=$formats")
            // sortedBy returns a new list and leaves formats untouched; a format without a branch
            // below adds no part.
            formats.sortedBy { it }.forEachIndexed{ index, timeSpanFormat ->
                result.apply {
                    when (timeSpanFormat) {
                        V4TimespanFormat.DAYS -> {
                            val chunkSize = 24 * 60 * 60 * 1000L
                            (milliSeconds / chunkSize).apply {
                                add(index, this.run { if (this == 0L) defaultValue else this })
                                milliSeconds -= this * chunkSize
                            }
                        }

                        V4TimespanFormat.HOURS -> {
                            val chunkSize = 60 * 60 * 1000L
                            (milliSeconds / chunkSize).apply {
                                add(index, this.run { if (this == 0L) defaultValue else this })
                                milliSeconds -= this * chunkSize
                            }
                        }

                        V4TimespanFormat.MINUTES -> {
                            val chunkSize = 60 * 1000L
                            (milliSeconds / chunkSize).apply {
                                add(index, this.run { if (this == 0L) defaultValue else this })
                                milliSeconds -= this * chunkSize
                            }
                        }

                        V4TimespanFormat.SECONDS -> {
                            val chunkSize = 1000L
                            (milliSeconds / chunkSize).apply {
                                add(index, this.run { if (this == 0L) defaultValue else this })
                                milliSeconds -= this * chunkSize
                            }
                        }

                        // Milliseconds again absorb whatever remains, so any format after them
                        // sees zero.
                        V4TimespanFormat.MILLISECONDS -> {
                            add(index, milliSeconds.run { if (this == 0L) defaultValue else this })
                            milliSeconds = 0
                        }

                        else -> {}
                    }
                }
            }
            // The result holds one entry for each format that has a branch above, in sorted order.
            return result
        }
    }
}
