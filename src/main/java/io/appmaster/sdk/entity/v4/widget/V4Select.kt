/*
 * Describes a selection input widget as a serializable set of optional settings. Each setting
 * lives in a nullable private field mapped to a snake_case JSON key. Public properties read those
 * fields and substitute a fixed fallback when a field is null, so null means "not set" rather than
 * a real value. The merge methods depend on that distinction: merge lets every setting present on
 * another select override this one, and mergeIfNull only fills settings still unset here. Both
 * then hand the same widget on to the base class. isEqual compares the stored fields, not the
 * values the properties read back.
 */
package io.appmaster.sdk.entity.v4.widget

import io.appmaster.sdk.entity.v4.widget.attribute.V4Font
import io.appmaster.sdk.entity.v4.widget.attribute.V4Size
import io.appmaster.sdk.entity.v4.widget.attribute.V4Unit
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Every constructor parameter defaults to null, so a JSON object may omit any key. An omitted key
 * stays distinguishable from one explicitly set to its fallback value, which the merge methods and
 * isEqual rely on.
 */
@Serializable
data class V4Select(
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
    @SerialName("options") private var _options: List<JsonElement>? = null,
    @SerialName("input_radius")  private var _inputRadius: List<Int?>? = null
) : V4BaseWidget() {

    // Unlike the other properties, value has no fallback and its setter accepts null. Assigning
    // null here returns the field to the unset state that both merge methods skip.
    var value: String?
        get() = _value
        set(value) {
            _value = value
        }

    // Reads as an empty list when unset. Assigning any list, even an empty one, marks the field as
    // set, so an empty list on another widget still overrides this one in merge.
    var values: List<String>
        get() = _values ?: listOf()
        set(value) {
            _values = value
        }

    // The properties below share one pattern. The getter supplies a fallback only for reading,
    // while any assignment, even of the fallback itself, makes the field non-null. After that,
    // mergeIfNull will no longer fill it.
    var label: String
        get() = _label ?: ""
        set(value) {
            _label = value
        }

    var placeholder: String
        get() = _placeholder ?: ""
        set(value) {
            _placeholder = value
        }

    var assistiveText: String
        get() = _assistiveText ?: ""
        set(value) {
            _assistiveText = value
        }

    // When unset, each read builds a new V4Font. Changes made to that returned object are lost
    // unless it is assigned back, which is what merge does.
    var labelFont: V4Font
        get() = _labelFont ?: V4Font()
        set(value) {
            _labelFont = value
        }

    var assistiveFont: V4Font
        get() = _assistiveFont ?: V4Font()
        set(value) {
            _assistiveFont = value
        }

    var inputType: V4InputType
        get() = _inputType ?: V4InputType.STRING
        set(value) {
            _inputType = value
        }

    // Reads as 0 when unset; no range check is made, so a negative number is stored as given.
    var debounce: Int
        get() = _debounce ?: 0
        set(value) {
            _debounce = value
        }

    var clearable: Boolean
        get() = _clearable ?: false
        set(value) {
            _clearable = value
        }

    // The fallback sets only the numeric part to 16.0 and leaves the unit to V4Size's own default,
    // whereas inputHeight below names POINT explicitly.
    var indent: V4Size
        get() = _indent ?: V4Size(_value = 16.0)
        set(value) {
            _indent = value
        }

    var inputHeight: V4Size
        get() = _inputHeight ?: V4Size(44.0, V4Unit.POINT)
        set(value) {
            _inputHeight = value
        }

    var inputBackgroundColor: String
        get() = _inputBackgroundColor ?: ""
        set(value) {
            _inputBackgroundColor = value
        }

    // Falls back to V4Size(1.0), again with V4Size's default unit. The JSON key is
    // input_border_width although the property is named borderWidth.
    var borderWidth: V4Size
        get() = _borderWidth ?: V4Size(1.0)
        set(value) {
            _borderWidth = value
        }

    var allowSearch: Boolean
        get() = _allowSearch ?: false
        set(value) {
            _allowSearch = value
        }

    var borderless: Boolean
        get() = _borderless ?: false
        set(value) {
            _borderless = value
        }

    var labelType: V4LabelType
        get() = _labelType ?: V4LabelType.FIXED
        set(value) {
            _labelType = value
        }

    var labelPosition: V4LabelPosition
        get() = _labelPosition ?: V4LabelPosition.TOP
        set(value) {
            _labelPosition = value
        }

    var requiredMark: Boolean
        get() = _requiredMark ?: false
        set(value) {
            _requiredMark = value
        }

    // Unlike inputBackgroundColor, which falls back to an empty string, this falls back to a fixed
    // colour string.
    var placeholderColor: String
        get() = _placeholderColor ?: "#CECECEFF"
        set(value) {
            _placeholderColor = value
        }

    var validationStatus: V4ValidationStatus
        get() = _validationStatus ?: V4ValidationStatus.NONE
        set(value) {
            _validationStatus = value
        }

    var validationMessage: String
        get() = _validationMessage ?: ""
        set(value) {
            _validationMessage = value
        }

    var showValidateIcon: Boolean
        get() = _showValidateIcon ?: false
        set(value) {
            _showValidateIcon = value
        }

    // The collapse and expand icons fall back to class strings that differ only in the chevron
    // direction; values assigned here are stored without any check.
    var iconCollapse: String
        get() = _iconCollapse ?: "fa-regular fa-chevron-down fa-fw"
        set(value) {
            _iconCollapse = value
        }

    var expandingControl: V4ExpandingControl
        get() = _expandingControl ?: V4ExpandingControl.HIDE
        set(value) {
            _expandingControl = value
        }

    var iconExpand: String
        get() = _iconExpand ?: "fa-regular fa-chevron-up fa-fw"
        set(value) {
            _iconExpand = value
        }

    var controlsPlacement: V4ControlsPlacement
        get() = _controlsPlacement ?: V4ControlsPlacement.RIGHT
        set(value) {
            _controlsPlacement = value
        }

    // Options are kept as raw JsonElement values, so this class does not interpret or validate
    // their structure.
    var options: List<JsonElement>
        get() = _options ?: listOf()
        set(value) {
            _options = value
        }

    // Null entries in the stored list read as 0, so a stored [4, null, 8] reads as [4, 0, 8]. An
    // unset list falls back to getEmptyIntList(). Reading and then writing back stores the mapped
    // list, which replaces the nulls for good.
    var inputRadius: List<Int>
        get() = _inputRadius?.map { it ?: 0 } ?: getEmptyIntList()
        set(value) {
            _inputRadius = value
        }

    // Data class equality covers only the constructor fields, so the base widget's state is
    // checked separately by super.isEqual. The comparison uses raw fields: a select with _debounce
    // null is not equal to one with _debounce 0, even though both read debounce as 0. A widget of
    // another class fails the cast with ClassCastException instead of returning false.
    override fun isEqual(widget: V4BaseWidget): Boolean {
        return (widget as V4Select?) == this && super.isEqual(widget)
    }

    // Overrides this widget's settings with every setting the other select has set. Whether a
    // setting is set is judged by its raw field, so the other widget's fallbacks never overwrite
    // real values here. Lists and sizes are replaced as a whole by the same objects the other
    // widget holds, while fonts go through V4Font.merge.
    override fun merge(widget: V4BaseWidget): V4BaseWidget {
        // This cast is a precondition: passing a different widget type throws ClassCastException
        // here, before anything is changed.
        widget as V4Select
        if (widget._label != null) {
            label = widget.label
        }
        if (widget._placeholder != null) {
            placeholder = widget.placeholder
        }
        if (widget._assistiveText != null) {
            assistiveText = widget.assistiveText
        }
        if (widget._labelFont != null) {
            // If this font is unset, the getter yields a fresh V4Font, which receives the merge
            // and is then stored. That is why the result of apply is assigned back rather than
            // discarded.
            labelFont = labelFont.apply { merge(widget.labelFont) }
        }
        if (widget._assistiveFont != null) {
            assistiveFont = assistiveFont.apply { merge(widget.assistiveFont) }
        }
        if (widget._inputType != null) {
            inputType = widget.inputType
        }
        if (widget._debounce != null) {
            debounce = widget.debounce
        }
        // A null value on the other widget never clears this one, so merge can set fields but
        // never unset them.
        if (widget._value != null) {
            value = widget.value
        }
        if (widget._values != null) {
            values = widget.values
        }
        if (widget._clearable != null) {
            clearable = widget.clearable
        }
        if (widget._indent != null) {
            indent = widget.indent
        }
        if (widget._inputHeight != null) {
            inputHeight = widget.inputHeight
        }
        if (widget._inputBackgroundColor != null) {
            inputBackgroundColor = widget.inputBackgroundColor
        }
        if (widget._borderWidth != null) {
            borderWidth = widget.borderWidth
        }
        if (widget._allowSearch != null) {
            allowSearch = widget.allowSearch
        }
        if (widget._borderless != null) {
            borderless = widget.borderless
        }
        if (widget._labelType != null) {
            labelType = widget.labelType
        }
        if (widget._labelPosition != null) {
            labelPosition = widget.labelPosition
        }
        if (widget._requiredMark != null) {
            requiredMark = widget.requiredMark
        }
        if (widget._placeholderColor != null) {
            placeholderColor = widget.placeholderColor
        }
        if (widget._validationStatus != null) {
            validationStatus = widget.validationStatus
        }
        if (widget._validationMessage != null) {
            validationMessage = widget.validationMessage
        }
        if (widget._showValidateIcon != null) {
            showValidateIcon = widget.showValidateIcon
        }
        if (widget._iconCollapse != null) {
            iconCollapse = widget.iconCollapse
        }
        if (widget._expandingControl != null) {
            expandingControl = widget.expandingControl
        }
        if (widget._iconExpand != null) {
            iconExpand = widget.iconExpand
        }
        if (widget._controlsPlacement != null) {
            controlsPlacement = widget.controlsPlacement
        }
        if (widget._options != null) {
            options = widget.options
        }
        // widget.inputRadius already maps null entries to 0, so an incoming [null, 6] is stored
        // here as [0, 6].
        if (widget._inputRadius != null) {
            inputRadius = widget.inputRadius
        }
        // This class's fields are applied first, then the base fields. The widget returned is
        // whatever the base merge returns.
        return super.merge(widget)
    }

    // Fills only the settings still null here from those set on the other select and leaves every
    // set value alone. For example, with _debounce 0 here and 300 there, debounce stays 0. Unlike
    // merge, fonts are not merged: the other widget's font object itself is assigned, so both
    // widgets then hold the same V4Font instance.
    override fun mergeIfNull(widget: V4BaseWidget): V4BaseWidget {
        // Same precondition as in merge: any widget that is not a V4Select throws
        // ClassCastException here.
        widget as V4Select
        if (_label == null && widget._label != null) {
            label = widget.label
        }
        if (_placeholder == null && widget._placeholder != null) {
            placeholder = widget.placeholder
        }
        if (_assistiveText == null && widget._assistiveText != null) {
            assistiveText = widget.assistiveText
        }
        if (_labelFont == null && widget._labelFont != null) {
            labelFont = widget.labelFont
        }
        if (_assistiveFont == null && widget._assistiveFont != null) {
            assistiveFont = widget.assistiveFont
        }
        if (_inputType == null && widget._inputType != null) {
            inputType = widget.inputType
        }
        if (_debounce == null && widget._debounce != null) {
            debounce = widget.debounce
        }
        // Checked through the raw field, so a value explicitly set here is kept even when the
        // other widget has one too.
        if (_value == null && widget._value != null) {
            value = widget.value
        }
        if (_values == null && widget._values != null) {
            values = widget.values
        }
        if (_clearable == null && widget._clearable != null) {
            clearable = widget.clearable
        }
        if (_indent == null && widget._indent != null) {
            indent = widget.indent
        }
        if (_inputHeight == null && widget._inputHeight != null) {
            inputHeight = widget.inputHeight
        }
        if (_inputBackgroundColor == null && widget._inputBackgroundColor != null) {
            inputBackgroundColor = widget.inputBackgroundColor
        }
        if (_borderWidth == null && widget._borderWidth != null) {
            borderWidth = widget.borderWidth
        }
        if (_allowSearch == null && widget._allowSearch != null) {
            allowSearch = widget.allowSearch
        }
        if (_borderless == null && widget._borderless != null) {
            borderless = widget.borderless
        }
        if (_labelType == null && widget._labelType != null) {
            labelType = widget.labelType
        }
        if (_labelPosition == null && widget._labelPosition != null) {
            labelPosition = widget.labelPosition
        }
        if (_requiredMark == null && widget._requiredMark != null) {
            requiredMark = widget.requiredMark
        }
        if (_placeholderColor == null && widget._placeholderColor != null) {
            placeholderColor = widget.placeholderColor
        }
        if (_validationStatus == null && widget._validationStatus != null) {
            validationStatus = widget.validationStatus
        }
        if (_validationMessage == null && widget._validationMessage != null) {
            validationMessage = widget.validationMessage
        }
        if (_showValidateIcon == null && widget._showValidateIcon != null) {
            showValidateIcon = widget.showValidateIcon
        }
        if (_expandingControl == null && widget._expandingControl != null) {
            expandingControl = widget.expandingControl
        }
        if (_iconCollapse == null && widget._iconCollapse != null) {
            iconCollapse = widget.iconCollapse
        }
        if (_iconExpand == null && widget._iconExpand != null) {
            iconExpand = widget.iconExpand
        }
        if (_controlsPlacement == null && widget._controlsPlacement != null) {
            controlsPlacement = widget.controlsPlacement
        }
        if (_options == null && widget._options != null) {
            options = widget.options
        }
        if (_inputRadius == null && widget._inputRadius != null) {
            // As in merge, null radius entries from the other widget arrive here as 0.
            inputRadius = widget.inputRadius
        }
        // Base fields are filled after this class's own, and the base result is returned.
        return super.mergeIfNull(widget)
    }

}
