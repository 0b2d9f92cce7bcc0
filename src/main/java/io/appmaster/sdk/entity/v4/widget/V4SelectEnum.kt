/*
 * Models a select widget bound to an enum as a serializable data class. Every JSON key goes into a
 * private nullable backing field, and each public property reads that field with a fallback
 * default and writes straight into it. Because the null is kept, the object remembers which
 * settings were actually supplied, and merge and mergeIfNull test exactly that before copying a
 * value from another instance. merge lets the other widget's supplied settings win, mergeIfNull
 * only fills gaps here, and both finish by passing the same widget to the base class. Equality
 * compares the raw backing fields plus the base widget's own check.
 */
package io.appmaster.sdk.entity.v4.widget

import io.appmaster.sdk.entity.v4.widget.attribute.V4Font
import io.appmaster.sdk.entity.v4.widget.attribute.V4Size
import io.appmaster.sdk.entity.v4.widget.attribute.V4Unit
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Each constructor parameter defaults to null, so a key missing from the JSON decodes as null
 * rather than as the property's default. The data class equals, hashCode and copy work on these
 * raw fields, not on the defaulted getters.
 */
@Serializable
data class V4SelectEnum(
    @SerialName("label") private var _label: String? = null,
    @SerialName("placeholder") private var _placeholder: String? = null,
    @SerialName("assistive_text") private var _assistiveText: String? = null,
    @SerialName("label_font") private var _labelFont: V4Font? = null,
    @SerialName("assistive_font") private var _assistiveFont: V4Font? = null,
    @SerialName("input_type") private var _inputType: V4InputType? = null,
    @SerialName("debounce") private var _debounce: Int? = null,
    @SerialName("value") private var _value: String? = null,
    @SerialName("values") private var _values: List<String>? = null,
    @SerialName("clearable") private var _clearable: Boolean? = null,
    @SerialName("expanding_control") private var _expandingControl: V4ExpandingControl? = null,
    @SerialName("icon_collapse") private var _iconCollapse: String? = null,
    @SerialName("icon_expand") private var _iconExpand: String? = null,
    @SerialName("controls_placement") private var _controlsPlacement: V4ControlsPlacement? = null,
    @SerialName("indent") private var _indent: V4Size? = null,
    @SerialName("input_height") private var _inputHeight: V4Size? = null,
    @SerialName("input_background_color") private var _inputBackgroundColor: String? = null,
    @SerialName("input_border_width") private var _borderWidth: V4Size? = null,
    @SerialName("allow_search") private var _allowSearch: Boolean? = null,
    @SerialName("borderless") private var _borderless: Boolean? = null,
    @SerialName("label_type") private var _labelType: V4LabelType? = null,
    @SerialName("label_position") private var _labelPosition: V4LabelPosition? = null,
    @SerialName("required_mark") private var _requiredMark: Boolean? = null,
    @SerialName("placeholder_color") private var _placeholderColor: String? = null,
    @SerialName("validation_status") private var _validationStatus: V4ValidationStatus? = null,
    @SerialName("validation_message") private var _validationMessage: String? = null,
    @SerialName("show_validate_icon") private var _showValidateIcon: Boolean? = null,
    @SerialName("select_options") private var _options: List<JsonElement>? = null,
    @SerialName("input_radius") private var _inputRadius: List<Int?>? = null,
    @SerialName("enum_id") private var _enumId: String? = null,
) : V4BaseWidget() {

    // Reads fall back to an empty string when the key was never set, but _label stays null, so
    // merge and mergeIfNull still treat the label as unset.
    var label: String
        get() = _label ?: ""
        set(value) { _label = value }

    var placeholder: String
        get() = _placeholder ?: ""
        set(value) { _placeholder = value }

    var assistiveText: String
        get() = _assistiveText ?: ""
        set(value) { _assistiveText = value }

    // When no font is set, every read builds a fresh V4Font, so a change made to the returned
    // object is lost unless the font is assigned back through the setter.
    var labelFont: V4Font
        get() = _labelFont ?: V4Font()
        set(value) { _labelFont = value }

    var assistiveFont: V4Font
        get() = _assistiveFont ?: V4Font()
        set(value) { _assistiveFont = value }

    /** The assistive (and validation) text is drawn in the assistive font's color. */
    val assistiveTextColor: String
        get() = assistiveFont.color

    // Falls back to V4InputType.STRING. Assigning any value, even STRING, marks the field as
    // supplied for merging.
    var inputType: V4InputType
        get() = _inputType ?: V4InputType.STRING
        set(value) { _inputType = value }

    // An unset debounce reads as 0, yet an explicit 0 from JSON stores 0 in _debounce, so two
    // widgets that both read 0 can still differ under isEqual.
    var debounce: Int
        get() = _debounce ?: 0
        set(value) { _debounce = value }

    // Unlike the other properties, this one has no fallback, so an unset value reads as null and a
    // caller can also store null back.
    var value: String?
        get() = _value
        set(value) { _value = value }

    // An unset list reads as an empty list, which looks the same as an explicit empty list. Only
    // _values tells the two apart, and merging depends on that difference.
    var values: List<String>
        get() = _values ?: listOf()
        set(value) { _values = value }

    var clearable: Boolean
        get() = _clearable ?: false
        set(value) { _clearable = value }

    // The fallback gives only the number 16.0 and leaves the unit to V4Size's own default, whereas
    // inputHeight below names POINT explicitly.
    var indent: V4Size
        get() = _indent ?: V4Size(16.0)
        set(value) { _indent = value }

    var inputHeight: V4Size
        get() = _inputHeight ?: V4Size(44.0, V4Unit.POINT)
        set(value) { _inputHeight = value }

    var inputBackgroundColor: String
        get() = _inputBackgroundColor ?: ""
        set(value) { _inputBackgroundColor = value }

    // Backed by the "input_border_width" JSON key, so the Kotlin name and the serialized name
    // differ. Reads as a size of 1.0 when unset.
    var borderWidth: V4Size
        get() = _borderWidth ?: V4Size(1.0)
        set(value) { _borderWidth = value }

    var allowSearch: Boolean
        get() = _allowSearch ?: false
        set(value) { _allowSearch = value }

    var borderless: Boolean
        get() = _borderless ?: false
        set(value) { _borderless = value }

    var labelType: V4LabelType
        get() = _labelType ?: V4LabelType.FIXED
        set(value) { _labelType = value }

    var labelPosition: V4LabelPosition
        get() = _labelPosition ?: V4LabelPosition.TOP
        set(value) { _labelPosition = value }

    var requiredMark: Boolean
        get() = _requiredMark ?: false
        set(value) { _requiredMark = value }

    // When no color was supplied, reads return this fixed color string. The fallback is never
    // written into _placeholderColor, so the widget still counts as having no color of its own.
    var placeholderColor: String
        get() = _placeholderColor ?: "#CECECEFF"
        set(value) { _placeholderColor = value }

    var validationStatus: V4ValidationStatus
        get() = _validationStatus ?: V4ValidationStatus.NONE
        set(value) { _validationStatus = value }

    var validationMessage: String
        get() = _validationMessage ?: ""
        set(value) { _validationMessage = value }

    var showValidateIcon: Boolean
        get() = _showValidateIcon ?: false
        set(value) { _showValidateIcon = value }

    // The collapse and expand icons fall back to fixed icon class strings. These are returned as
    // they are and are never checked against expandingControl.
    var iconCollapse: String
        get() = _iconCollapse ?: "fa-regular fa-chevron-down fa-fw"
        set(value) { _iconCollapse = value }

    // Reads as HIDE when the key is absent.
    var expandingControl: V4ExpandingControl
        get() = _expandingControl ?: V4ExpandingControl.HIDE
        set(value) { _expandingControl = value }

    var iconExpand: String
        get() = _iconExpand ?: "fa-regular fa-chevron-up fa-fw"
        set(value) { _iconExpand = value }

    var controlsPlacement: V4ControlsPlacement
        get() = _controlsPlacement ?: V4ControlsPlacement.RIGHT
        set(value) { _controlsPlacement = value }

    // Options are kept as raw JsonElement values, so their shape is not checked when decoded and
    // each reader must interpret the elements itself.
    var options: List<JsonElement>
        get() = _options ?: emptyList()
        set(value) { _options = value }

    // Null entries count as 0; without a value the base widget's empty list is used
    var inputRadius: List<Int>
        get() = _inputRadius?.map { it ?: 0 } ?: emptyIntList
        set(value) { _inputRadius = value }

    // Reads as an empty string when no enum id was supplied.
    var enumId: String
        get() = _enumId ?: ""
        set(value) { _enumId = value }

    // Casts the argument to V4SelectEnum, so passing any other widget type throws
    // ClassCastException. The data class comparison covers only the constructor fields, and
    // super.isEqual adds the state held by the base widget. Because raw fields are compared, a
    // widget with _clearable = false is not equal to one with _clearable = null, even though both
    // read false.
    override fun isEqual(widget: V4BaseWidget): Boolean {
        return (widget as V4SelectEnum) == this && super.isEqual(widget)
    }

    // Copies into this widget every field the other widget actually supplied. It tests the other's
    // backing field rather than its getter, so an explicit default still overrides. For example,
    // if this widget has clearable true and the other has _clearable = false, the result is false;
    // if the other's _clearable is null, true is kept. Values are written through the public
    // setters, which marks them as supplied here too.
    override fun merge(widget: V4BaseWidget): V4BaseWidget {
        val thatV4SelectEnum = widget as V4SelectEnum
        if (thatV4SelectEnum._label != null)
            label = thatV4SelectEnum.label
        if (thatV4SelectEnum._placeholder != null)
            placeholder = thatV4SelectEnum.placeholder
        if (thatV4SelectEnum._assistiveText != null)
            assistiveText = thatV4SelectEnum.assistiveText
        if (thatV4SelectEnum._labelFont != null)
            // The font is not replaced. apply returns this widget's current font, or a fresh
            // V4Font when none is set, after calling its merge with the other font. merge's own
            // return value is discarded, so the receiver is what gets assigned.
            labelFont = labelFont.apply { merge(thatV4SelectEnum.labelFont) }
        if (thatV4SelectEnum._assistiveFont != null)
            assistiveFont = assistiveFont.apply { merge(thatV4SelectEnum.assistiveFont) }
        if (thatV4SelectEnum._inputType != null)
            inputType = thatV4SelectEnum.inputType
        if (thatV4SelectEnum._debounce != null)
            debounce = thatV4SelectEnum.debounce
        // value is nullable, but the check on _value means a null in the other widget never clears
        // a value set here.
        if (thatV4SelectEnum._value != null)
            value = thatV4SelectEnum.value
        if (thatV4SelectEnum._values != null)
            values = thatV4SelectEnum.values
        if (thatV4SelectEnum._clearable != null)
            clearable = thatV4SelectEnum.clearable
        if (thatV4SelectEnum._indent != null)
            indent = thatV4SelectEnum.indent
        if (thatV4SelectEnum._inputHeight != null)
            inputHeight = thatV4SelectEnum.inputHeight
        if (thatV4SelectEnum._inputBackgroundColor != null)
            inputBackgroundColor = thatV4SelectEnum.inputBackgroundColor
        if (thatV4SelectEnum._borderWidth != null)
            borderWidth = thatV4SelectEnum.borderWidth
        if (thatV4SelectEnum._allowSearch != null)
            allowSearch = thatV4SelectEnum.allowSearch
        if (thatV4SelectEnum._borderless != null)
            borderless = thatV4SelectEnum.borderless
        if (thatV4SelectEnum._labelType != null)
            labelType = thatV4SelectEnum.labelType
        if (thatV4SelectEnum._labelPosition != null)
            labelPosition = thatV4SelectEnum.labelPosition
        if (thatV4SelectEnum._requiredMark != null)
            requiredMark = thatV4SelectEnum.requiredMark
        if (thatV4SelectEnum._placeholderColor != null)
            placeholderColor = thatV4SelectEnum.placeholderColor
        if (thatV4SelectEnum._validationStatus != null)
            validationStatus = thatV4SelectEnum.validationStatus
        if (thatV4SelectEnum._validationMessage != null)
            validationMessage = thatV4SelectEnum.validationMessage
        if (thatV4SelectEnum._showValidateIcon != null)
            showValidateIcon = thatV4SelectEnum.showValidateIcon
        if (thatV4SelectEnum._iconCollapse != null)
            iconCollapse = thatV4SelectEnum.iconCollapse
        if (thatV4SelectEnum._expandingControl != null)
            expandingControl = thatV4SelectEnum.expandingControl
        if (thatV4SelectEnum._iconExpand != null)
            iconExpand = thatV4SelectEnum.iconExpand
        if (thatV4SelectEnum._controlsPlacement != null)
            controlsPlacement = thatV4SelectEnum.controlsPlacement
        if (thatV4SelectEnum._options != null)
            options = thatV4SelectEnum.options
        // The getter normalizes the other widget's list before copying, so a supplied [4, null, 4,
        // null] is stored here as [4, 0, 4, 0].
        if (thatV4SelectEnum._inputRadius != null)
            inputRadius = thatV4SelectEnum.inputRadius
        if (thatV4SelectEnum._enumId != null)
            enumId = thatV4SelectEnum.enumId
        // Subclass fields are merged first. Then the base class merges its shared properties from
        // the same widget, and its result is returned.
        return super.merge(widget)
    }

    // Copies a field from the other widget only when this widget left it null and the other
    // supplied it, so values already set here always win. For example, with _debounce = 300 here
    // and 100 there, 300 stays. With _debounce null here and 100 there, it becomes 100. With both
    // null it stays null and still reads 0.
    override fun mergeIfNull(widget: V4BaseWidget): V4BaseWidget {
        val thatV4SelectEnum = widget as V4SelectEnum
        if (_label == null && thatV4SelectEnum._label != null)
            label = thatV4SelectEnum.label
        if (_placeholder == null && thatV4SelectEnum._placeholder != null)
            placeholder = thatV4SelectEnum.placeholder
        if (_assistiveText == null && thatV4SelectEnum._assistiveText != null)
            assistiveText = thatV4SelectEnum.assistiveText
        // On this branch _labelFont is null, so the getter returns a new V4Font, the other font is
        // merged into it, and that new object is stored rather than the other widget's font object
        // itself.
        if (_labelFont == null && thatV4SelectEnum._labelFont != null)
            labelFont = labelFont.apply { merge(thatV4SelectEnum.labelFont) }
        if (_assistiveFont == null && thatV4SelectEnum._assistiveFont != null)
            assistiveFont = assistiveFont.apply { merge(thatV4SelectEnum.assistiveFont) }
        if (_inputType == null && thatV4SelectEnum._inputType != null)
            inputType = thatV4SelectEnum.inputType
        if (_debounce == null && thatV4SelectEnum._debounce != null)
            debounce = thatV4SelectEnum.debounce
        if (_value == null && thatV4SelectEnum._value != null)
            value = thatV4SelectEnum.value
        if (_values == null && thatV4SelectEnum._values != null)
            values = thatV4SelectEnum.values
        if (_clearable == null && thatV4SelectEnum._clearable != null)
            clearable = thatV4SelectEnum.clearable
        if (_indent == null && thatV4SelectEnum._indent != null)
            indent = thatV4SelectEnum.indent
        if (_inputHeight == null && thatV4SelectEnum._inputHeight != null)
            inputHeight = thatV4SelectEnum.inputHeight
        if (_inputBackgroundColor == null && thatV4SelectEnum._inputBackgroundColor != null)
            inputBackgroundColor = thatV4SelectEnum.inputBackgroundColor
        if (_borderWidth == null && thatV4SelectEnum._borderWidth != null)
            borderWidth = thatV4SelectEnum.borderWidth
        if (_allowSearch == null && thatV4SelectEnum._allowSearch != null)
            allowSearch = thatV4SelectEnum.allowSearch
        if (_borderless == null && thatV4SelectEnum._borderless != null)
            borderless = thatV4SelectEnum.borderless
        if (_labelType == null && thatV4SelectEnum._labelType != null)
            labelType = thatV4SelectEnum.labelType
        if (_labelPosition == null && thatV4SelectEnum._labelPosition != null)
            labelPosition = thatV4SelectEnum.labelPosition
        if (_requiredMark == null && thatV4SelectEnum._requiredMark != null)
            requiredMark = thatV4SelectEnum.requiredMark
        if (_placeholderColor == null && thatV4SelectEnum._placeholderColor != null)
            placeholderColor = thatV4SelectEnum.placeholderColor
        if (_validationStatus == null && thatV4SelectEnum._validationStatus != null)
            validationStatus = thatV4SelectEnum.validationStatus
        if (_validationMessage == null && thatV4SelectEnum._validationMessage != null)
            validationMessage = thatV4SelectEnum.validationMessage
        if (_showValidateIcon == null && thatV4SelectEnum._showValidateIcon != null)
            showValidateIcon = thatV4SelectEnum.showValidateIcon
        if (_expandingControl == null && thatV4SelectEnum._expandingControl != null)
            expandingControl = thatV4SelectEnum.expandingControl
        if (_iconCollapse == null && thatV4SelectEnum._iconCollapse != null)
            iconCollapse = thatV4SelectEnum.iconCollapse
        if (_iconExpand == null && thatV4SelectEnum._iconExpand != null)
            iconExpand = thatV4SelectEnum.iconExpand
        if (_controlsPlacement == null && thatV4SelectEnum._controlsPlacement != null)
            controlsPlacement = thatV4SelectEnum.controlsPlacement
        if (_options == null && thatV4SelectEnum._options != null)
            options = thatV4SelectEnum.options
        if (_inputRadius == null && thatV4SelectEnum._inputRadius != null)
            inputRadius = thatV4SelectEnum.inputRadius
        if (_enumId == null && thatV4SelectEnum._enumId != null)
            enumId = thatV4SelectEnum.enumId

        // After filling this subclass's gaps, the base class fills its own fields from the same
        // widget and its result is returned.
        return super.mergeIfNull(widget)
    }
}
