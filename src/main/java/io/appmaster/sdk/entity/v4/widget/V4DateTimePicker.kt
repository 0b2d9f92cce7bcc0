/*
 * Holds the settings of a date-time picker widget as kotlinx-serializable data. Each setting is
 * stored nullable exactly as decoded and read through a property that substitutes a default, so
 * the code can still tell a value that was supplied from one that was absent. merge and
 * mergeIfNull use that difference: merge overwrites this widget with every setting the other
 * widget actually carries, while mergeIfNull fills only the settings this widget lacks. Both then
 * hand off to V4BaseWidget for its own state. The pattern helpers join the chosen date and time
 * format values into display strings.
 */
package io.appmaster.sdk.entity.v4.widget

import io.appmaster.sdk.entity.v4.widget.attribute.V4Font
import io.appmaster.sdk.entity.v4.widget.attribute.V4Size
import io.appmaster.sdk.entity.v4.widget.attribute.V4Unit
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Raw serialized values; the public properties below expose them with defaults applied.
@Serializable
data class V4DateTimePicker(
    @SerialName("label") private var _label: String? = null,
    @SerialName("placeholder") private var _placeholder: String? = null,
    @SerialName("assistive_text") private var _assistiveText: String? = null,
    @SerialName("label_font") private var _labelFont: V4Font? = null,
    @SerialName("assistive_font") private var _assistiveFont: V4Font? = null,
    @SerialName("debounce") private var _debounce: Int? = null,
    @SerialName("clearable") private var _clearable: Boolean? = null,
    @SerialName("indent") private var _indent: V4Size? = null,
    @SerialName("input_height") private var _inputHeight: V4Size? = null,
    @SerialName("input_background_color") private var _inputBackgroundColor: String? = null,
    @SerialName("input_border_width") private var _borderWidth: V4Size? = null,
    @SerialName("character_counter") private var _characterCounter: Boolean? = null,
    @SerialName("borderless") private var _borderless: Boolean? = null,
    @SerialName("label_type") private var _labelType: V4LabelType? = null,
    @SerialName("label_position") private var _labelPosition: V4LabelPosition? = null,
    @SerialName("required_mark") private var _requiredMark: Boolean? = null,
    @SerialName("placeholder_color") private var _placeholderColor: String? = null,
    @SerialName("validation_status") private var _validationStatus: V4ValidationStatus? = null,
    @SerialName("validation_message") private var _validationMessage: String? = null,
    @SerialName("show_validate_icon") private var _showValidateIcon: Boolean? = null,
    @SerialName("type") private var _type: V4PickerType? = null,
    @SerialName("date_format") private var _dateFormat: V4DateFormat? = null,
    @SerialName("min_value") private var _minValue: Long? = null,
    @SerialName("max_value") private var _maxValue: Long? = null,
    @SerialName("default_value") private var _defaultValue: Long? = null,
    @SerialName("first_day_of_week") private var _firstDayOfWeek: V4WeekDay? = null,
    @SerialName("time_zone") private var _timeZone: V4TimeZone? = null,
    @SerialName("time_format") private var _timeFormat: V4TimeFormat? = null,
    @SerialName("clock_type") private var _clockType: V4ClockType? = null,
    @SerialName("input_radius") private var _inputRadius: List<Int?>? = null,
) : V4BaseWidget() {

    // Reading an unset label gives an empty string, but any assignment, even of "", stores a
    // non-null value. From then on the field counts as supplied, so a later merge from this widget
    // copies it onward.
    var label: String
        get() = _label ?: ""
        set(value) { _label = value }

    var placeholder: String
        get() = _placeholder ?: ""
        set(value) { _placeholder = value }

    var assistiveText: String
        get() = _assistiveText ?: ""
        set(value) { _assistiveText = value }

    // When unset, each read builds a fresh V4Font, so changes made to that returned object are
    // lost unless it is assigned back. merge relies on assigning it back.
    var labelFont: V4Font
        get() = _labelFont ?: V4Font()
        set(value) { _labelFont = value }

    var assistiveFont: V4Font
        get() = _assistiveFont ?: V4Font()
        set(value) { _assistiveFont = value }

    // An unset debounce reads as 0.
    var debounce: Int
        get() = _debounce ?: 0
        set(value) { _debounce = value }

    var clearable: Boolean
        get() = _clearable ?: false
        set(value) { _clearable = value }

    // indent and borderWidth fall back to V4Size with only a number, so their unit is whatever
    // V4Size defaults to. inputHeight, by contrast, names POINT explicitly.
    var indent: V4Size
        get() = _indent ?: V4Size(16.0)
        set(value) { _indent = value }

    var inputHeight: V4Size
        get() = _inputHeight ?: V4Size(44.0, V4Unit.POINT)
        set(value) { _inputHeight = value }

    // An unset background color reads as an empty string. placeholderColor below falls back to a
    // fixed color string instead.
    var inputBackgroundColor: String
        get() = _inputBackgroundColor ?: ""
        set(value) { _inputBackgroundColor = value }

    var borderWidth: V4Size
        get() = _borderWidth ?: V4Size(1.0)
        set(value) { _borderWidth = value }

    var characterCounter: Boolean
        get() = _characterCounter ?: false
        set(value) { _characterCounter = value }

    var borderless: Boolean
        get() = _borderless ?: false
        set(value) { _borderless = value }

    // Unset label settings resolve to FIXED type and TOP position.
    var labelType: V4LabelType
        get() = _labelType ?: V4LabelType.FIXED
        set(value) { _labelType = value }

    var labelPosition: V4LabelPosition
        get() = _labelPosition ?: V4LabelPosition.TOP
        set(value) { _labelPosition = value }

    var requiredMark: Boolean
        get() = _requiredMark ?: false
        set(value) { _requiredMark = value }

    var placeholderColor: String
        get() = _placeholderColor ?: "#CECECEFF"
        set(value) { _placeholderColor = value }

    // An unset validation state reads as NONE with an empty message and no icon.
    var validationStatus: V4ValidationStatus
        get() = _validationStatus ?: V4ValidationStatus.NONE
        set(value) { _validationStatus = value }

    var validationMessage: String
        get() = _validationMessage ?: ""
        set(value) { _validationMessage = value }

    var showValidateIcon: Boolean
        get() = _showValidateIcon ?: false
        set(value) { _showValidateIcon = value }

    // An unset picker type reads as MONTH.
    var type: V4PickerType
        get() = _type ?: V4PickerType.MONTH
        set(value) { _type = value }

    var dateFormat: V4DateFormat
        get() = _dateFormat ?: V4DateFormat.FORMAT_1
        set(value) { _dateFormat = value }

    // Unset bounds read as the extremes of Long, so they never exclude a value. For example, with
    // both unset, any v satisfies minValue <= v <= maxValue.
    var minValue: Long
        get() = _minValue ?: Long.MIN_VALUE
        set(value) { _minValue = value }

    var maxValue: Long
        get() = _maxValue ?: Long.MAX_VALUE
        set(value) { _maxValue = value }

    // Unlike the other properties this one has no fallback, and null means no default value.
    // Assigning null clears the stored value.
    var defaultValue: Long?
        get() = _defaultValue
        set(value) { _defaultValue = value }

    // Unset week start, zone and time format fall back to MONDAY, ZONE_PLUS_00_00 and FORMAT_1.
    var firstDayOfWeek: V4WeekDay
        get() = _firstDayOfWeek ?: V4WeekDay.MONDAY
        set(value) { _firstDayOfWeek = value }

    var timeZone: V4TimeZone
        get() = _timeZone ?: V4TimeZone.ZONE_PLUS_00_00
        set(value) { _timeZone = value }

    var timeFormat: V4TimeFormat
        get() = _timeFormat ?: V4TimeFormat.FORMAT_1
        set(value) { _timeFormat = value }

    // is24Clock reads this property, so an unset clock type counts as 24-hour.
    var clockType: V4ClockType
        get() = _clockType ?: V4ClockType.H24
        set(value) { _clockType = value }

    // Missing radius entries default to 0.
    var inputRadius: List<Int>
        get() = _inputRadius?.map { it ?: 0 } ?: emptyIntList
        set(value) { _inputRadius = value }

    // Returns true both when H24 was supplied and when nothing was supplied.
    fun is24Clock(): Boolean = clockType == V4ClockType.H24
    // Joins the two patterns with " - ". For example, a date pattern "D" and a time pattern "T"
    // give "D - T".
    fun fullPattern(): String = datePattern() + " - " + timePattern()

    // Each helper returns the enum's value() string, using FORMAT_1 when the format is unset.
    fun datePattern(): String = dateFormat.value()
    fun timePattern(): String = timeFormat.value()

    // Throws ClassCastException if the widget is another kind. Data-class equality compares the
    // raw constructor fields, so a label left null and a label set to "" are unequal even though
    // both read as "". Base-class state is compared separately through super.
    override fun isEqual(widget: V4BaseWidget): Boolean {
        return (widget as V4DateTimePicker) == this && super.isEqual(widget)
    }

    // Copies every setting the other widget actually carries over this one and leaves the rest
    // untouched. The test is on the raw field, so the other widget's defaults never overwrite
    // anything. For example, if the other has _debounce 300 and _label null, debounce becomes 300
    // and label keeps its value. The argument must be a V4DateTimePicker, or the cast throws.
    override fun merge(widget: V4BaseWidget): V4BaseWidget {
        val widgetDateTimePicker = widget as V4DateTimePicker
        if (widgetDateTimePicker._label != null) label = widgetDateTimePicker.label
        if (widgetDateTimePicker._placeholder != null) placeholder = widgetDateTimePicker.placeholder
        if (widgetDateTimePicker._assistiveText != null) assistiveText = widgetDateTimePicker.assistiveText
        // Fonts are combined through V4Font.merge rather than replaced. The result is assigned
        // back, so a freshly built default font is kept once something has been merged into it.
        if (widgetDateTimePicker._labelFont != null) labelFont = labelFont.apply { merge(widgetDateTimePicker.labelFont) }
        if (widgetDateTimePicker._assistiveFont != null) assistiveFont = assistiveFont.apply { merge(widgetDateTimePicker.assistiveFont) }
        if (widgetDateTimePicker._debounce != null) debounce = widgetDateTimePicker.debounce
        if (widgetDateTimePicker._clearable != null) clearable = widgetDateTimePicker.clearable
        if (widgetDateTimePicker._indent != null) indent = widgetDateTimePicker.indent
        if (widgetDateTimePicker._inputHeight != null) inputHeight = widgetDateTimePicker.inputHeight
        if (widgetDateTimePicker._inputBackgroundColor != null) inputBackgroundColor = widgetDateTimePicker.inputBackgroundColor
        if (widgetDateTimePicker._borderWidth != null) borderWidth = widgetDateTimePicker.borderWidth
        if (widgetDateTimePicker._characterCounter != null) characterCounter = widgetDateTimePicker.characterCounter
        if (widgetDateTimePicker._borderless != null) borderless = widgetDateTimePicker.borderless
        if (widgetDateTimePicker._labelType != null) labelType = widgetDateTimePicker.labelType
        if (widgetDateTimePicker._labelPosition != null) labelPosition = widgetDateTimePicker.labelPosition
        if (widgetDateTimePicker._requiredMark != null) requiredMark = widgetDateTimePicker.requiredMark
        if (widgetDateTimePicker._placeholderColor != null) placeholderColor = widgetDateTimePicker.placeholderColor
        if (widgetDateTimePicker._validationStatus != null) validationStatus = widgetDateTimePicker.validationStatus
        if (widgetDateTimePicker._validationMessage != null) validationMessage = widgetDateTimePicker.validationMessage
        if (widgetDateTimePicker._showValidateIcon != null) showValidateIcon = widgetDateTimePicker.showValidateIcon
        // The bounds are copied independently, so a merge may change one bound and leave the other
        // as it was.
        if (widgetDateTimePicker._minValue != null) minValue = widgetDateTimePicker.minValue
        if (widgetDateTimePicker._maxValue != null) maxValue = widgetDateTimePicker.maxValue
        if (widgetDateTimePicker._type != null) type = widgetDateTimePicker.type
        if (widgetDateTimePicker._dateFormat != null) dateFormat = widgetDateTimePicker.dateFormat
        // Because the test is on _defaultValue, a null in the other widget cannot clear this
        // widget's default through merge.
        if (widgetDateTimePicker._defaultValue != null) defaultValue = widgetDateTimePicker.defaultValue
        if (widgetDateTimePicker._firstDayOfWeek != null) firstDayOfWeek = widgetDateTimePicker.firstDayOfWeek
        if (widgetDateTimePicker._timeZone != null) timeZone = widgetDateTimePicker.timeZone
        if (widgetDateTimePicker._timeFormat != null) timeFormat = widgetDateTimePicker.timeFormat
        if (widgetDateTimePicker._clockType != null) clockType = widgetDateTimePicker.clockType
        // The other widget's inputRadius getter turns null entries into 0 before copying. For
        // example, [4, null, 4, null] is stored as [4, 0, 4, 0].
        if (widgetDateTimePicker._inputRadius != null) inputRadius = widgetDateTimePicker.inputRadius

        // Base-class fields are merged after this class's own, and their result is returned.
        return super.merge(widget)
    }

    // Fills only settings that are still null here and never replaces a supplied value. For
    // example, if this _clearable is false and the other's is true, it stays false; if this
    // _clearable is null, it becomes true. The cast has the same precondition as in merge.
    override fun mergeIfNull(widget: V4BaseWidget): V4BaseWidget {
        val widgetDateTimePicker = widget as V4DateTimePicker
        if (_label == null && widgetDateTimePicker._label != null) label = widgetDateTimePicker.label
        if (_placeholder == null && widgetDateTimePicker._placeholder != null) placeholder = widgetDateTimePicker.placeholder
        if (_assistiveText == null && widgetDateTimePicker._assistiveText != null) assistiveText = widgetDateTimePicker.assistiveText
        // This branch runs only when labelFont is unset, so the getter returns a new blank V4Font.
        // The other widget's font is merged into it, and the result is stored.
        if (_labelFont == null && widgetDateTimePicker._labelFont != null) labelFont = labelFont.apply { merge(widgetDateTimePicker.labelFont) }
        if (_assistiveFont == null && widgetDateTimePicker._assistiveFont != null) assistiveFont = assistiveFont.apply { merge(widgetDateTimePicker.assistiveFont) }
        if (_debounce == null && widgetDateTimePicker._debounce != null) debounce = widgetDateTimePicker.debounce
        if (_clearable == null && widgetDateTimePicker._clearable != null) clearable = widgetDateTimePicker.clearable
        if (_indent == null && widgetDateTimePicker._indent != null) indent = widgetDateTimePicker.indent
        if (_inputHeight == null && widgetDateTimePicker._inputHeight != null) inputHeight = widgetDateTimePicker.inputHeight
        if (_inputBackgroundColor == null && widgetDateTimePicker._inputBackgroundColor != null) inputBackgroundColor = widgetDateTimePicker.inputBackgroundColor
        if (_borderWidth == null && widgetDateTimePicker._borderWidth != null) borderWidth = widgetDateTimePicker.borderWidth
        if (_characterCounter == null && widgetDateTimePicker._characterCounter != null) characterCounter = widgetDateTimePicker.characterCounter
        if (_borderless == null && widgetDateTimePicker._borderless != null) borderless = widgetDateTimePicker.borderless
        if (_labelType == null && widgetDateTimePicker._labelType != null) labelType = widgetDateTimePicker.labelType
        if (_labelPosition == null && widgetDateTimePicker._labelPosition != null) labelPosition = widgetDateTimePicker.labelPosition
        if (_requiredMark == null && widgetDateTimePicker._requiredMark != null) requiredMark = widgetDateTimePicker.requiredMark
        if (_placeholderColor == null && widgetDateTimePicker._placeholderColor != null) placeholderColor = widgetDateTimePicker.placeholderColor
        if (_validationStatus == null && widgetDateTimePicker._validationStatus != null) validationStatus = widgetDateTimePicker.validationStatus
        if (_validationMessage == null && widgetDateTimePicker._validationMessage != null) validationMessage = widgetDateTimePicker.validationMessage
        if (_showValidateIcon == null && widgetDateTimePicker._showValidateIcon != null) showValidateIcon = widgetDateTimePicker.showValidateIcon
        // Each bound is filled on its own, so a supplied minValue here can be paired with a
        // maxValue taken from the other widget.
        if (_minValue == null && widgetDateTimePicker._minValue != null) minValue = widgetDateTimePicker.minValue
        if (_maxValue == null && widgetDateTimePicker._maxValue != null) maxValue = widgetDateTimePicker.maxValue
        if (_type == null && widgetDateTimePicker._type != null) type = widgetDateTimePicker.type
        if (_dateFormat == null && widgetDateTimePicker._dateFormat != null) dateFormat = widgetDateTimePicker.dateFormat
        // Only a non-null default from the other widget is copied, so a null default stays null.
        if (_defaultValue == null && widgetDateTimePicker._defaultValue != null) defaultValue = widgetDateTimePicker.defaultValue
        if (_firstDayOfWeek == null && widgetDateTimePicker._firstDayOfWeek != null) firstDayOfWeek = widgetDateTimePicker.firstDayOfWeek
        if (_timeZone == null && widgetDateTimePicker._timeZone != null) timeZone = widgetDateTimePicker.timeZone
        if (_timeFormat == null && widgetDateTimePicker._timeFormat != null) timeFormat = widgetDateTimePicker.timeFormat
        if (_clockType == null && widgetDateTimePicker._clockType != null) clockType = widgetDateTimePicker.clockType
        // As in merge, null radius entries from the other widget arrive here as 0.
        if (_inputRadius == null && widgetDateTimePicker._inputRadius != null) inputRadius = widgetDateTimePicker.inputRadius

        // Gaps in the base-class fields are filled last, by the base implementation.
        return super.mergeIfNull(widget)
    }
}
