/*
 * Holds the settings of a text or number input widget and combines two sets of them. Every setting
 * is a private nullable field stored under its JSON key, and a public property reads it with a
 * fallback default, so a field left unset stays separate from one set to the default value. merge
 * overwrites each field the other widget has set, mergeIfNull fills only fields still unset here,
 * and both then hand over to the base widget. isEqual compares the input fields and then the base
 * widget fields.
 */
package io.appmaster.sdk.entity.v4.widget

import io.appmaster.sdk.entity.v4.widget.attribute.V4Font
import io.appmaster.sdk.entity.v4.widget.attribute.V4Size
import io.appmaster.sdk.entity.v4.widget.attribute.V4Unit
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A null backing field means the key was absent or never assigned; the merge methods test these
 * raw fields, because the public getters never return null.
 */
@Serializable
data class V4Input(
    @SerialName("label") private var _label: String? = null,
    @SerialName("placeholder") private var _placeholder: String? = null,
    @SerialName("assistive_text") private var _assistiveText: String? = null,
    @SerialName("label_font") private var _labelFont: V4Font? = null,
    @SerialName("assistive_font") private var _assistiveFont: V4Font? = null,
    @SerialName("input_type") private var _inputType: V4InputType? = null,
    @SerialName("max_length") private var _maxLength: Int? = null,
    @SerialName("debounce") private var _debounce: Int? = null,
    @SerialName("value") private var _value: String? = null,
    @SerialName("initial_value") private var _initialValue: Double? = null,
    @SerialName("clearable") private var _clearable: Boolean? = null,
    @SerialName("icon_prefix") private var _iconPrefix: String? = null,
    @SerialName("icon_suffix") private var _iconSuffix: String? = null,
    @SerialName("decrement_icon") private var _decrementIcon: String? = null,
    @SerialName("increment_icon") private var _incrementIcon: String? = null,
    @SerialName("controls_placement") private var _controlsPlacement: V4ControlsPlacement? = null,
    @SerialName("step") private var _step: Double? = null,
    @SerialName("min_value") private var _minValue: Double? = null,
    @SerialName("max_value") private var _maxValue: Double? = null,
    @SerialName("min_rows") private var _minRows: Int? = null,
    @SerialName("max_rows") private var _maxRows: Int? = null,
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
    @SerialName("keyboard_type") private var _keyboardType: V4KeyboardType? = null,
    @SerialName("input_radius") private var _inputRadius: List<Int?>? = null,
) : V4BaseWidget() {
  
  // Reads "" while unset; assigning any value, even "", stores it, so later merges treat the label
  // as set.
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
  // Unset reads Int.MAX_VALUE, so a length check against it never fails for any String.
  var maxLength: Int
    get() = _maxLength ?: Int.MAX_VALUE
    set(value) {
      _maxLength = value
    }
  // Unset reads 0.
  var debounce: Int
    get() = _debounce ?: 0
    set(value) {
      _debounce = value
    }
  var value: String
    get() = _value ?: ""
    set(value) {
      _value = value
    }
  // The only property here with no fallback: an unset initial value reads null, not a default
  // number.
  var initialValue: Double?
    get() = _initialValue
    set(value) {
      _initialValue = value
    }
  var clearable: Boolean
    get() = _clearable ?: false
    set(value) {
      _clearable = value
    }
  var iconPrefix: String
    get() = _iconPrefix ?: ""
    set(value) {
      _iconPrefix = value
    }
  var iconSuffix: String
    get() = _iconSuffix ?: ""
    set(value) {
      _iconSuffix = value
    }
  var decrementIcon: String
    get() = _decrementIcon ?: "fa-solid fa-minus fa-fw"
    set(value) {
      _decrementIcon = value
    }
  var incrementIcon: String
    get() = _incrementIcon ?: "fa-solid fa-plus fa-fw"
    set(value) {
      _incrementIcon = value
    }
  var controlsPlacement: V4ControlsPlacement
    get() = _controlsPlacement ?: V4ControlsPlacement.RIGHT
    set(value) {
      _controlsPlacement = value
    }
  // Unset reads 1.0.
  var step: Double
    get() = _step ?: 1.0
    set(value) {
      _step = value
    }
  // An unset minimum reads as -Double.MAX_VALUE, so no finite value falls below it.
  var minValue: Double
    get() = _minValue ?: -Double.MAX_VALUE
    set(value) {
      _minValue = value
    }
  // Mirrors minValue: with both bounds unset the range is -Double.MAX_VALUE to Double.MAX_VALUE,
  // so every finite number passes; with only maxValue set to 10 the range is -Double.MAX_VALUE to
  // 10.
  var maxValue: Double
    get() = _maxValue ?: Double.MAX_VALUE
    set(value) {
      _maxValue = value
    }
  // minRows and maxRows both read 1 when unset.
  var minRows: Int
    get() = _minRows ?: 1
    set(value) {
      _minRows = value
    }
  var maxRows: Int
    get() = _maxRows ?: 1
    set(value) {
      _maxRows = value
    }
  // Each read while unset builds a new V4Size, so changing the returned object stores nothing;
  // assign the property to keep a change.
  var indent: V4Size
    get() = _indent ?: V4Size(16.0)
    set(value) {
      _indent = value
    }
  // Unlike indent and borderWidth, the fallback here passes a unit, V4Unit.POINT.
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
  // Unset reads a new V4Size(1.0) on each access.
  var borderWidth: V4Size
    get() = _borderWidth ?: V4Size(1.0)
    set(value) {
      _borderWidth = value
    }
  var characterCounter: Boolean
    get() = _characterCounter ?: false
    set(value) {
      _characterCounter = value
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
  var placeholderColor: String
    get() = _placeholderColor ?: "#CECECEFF"
    set(value) {
      _placeholderColor = value
    }
  // Unset reads V4ValidationStatus.NONE.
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
  var keyboardType: V4KeyboardType
    get() = _keyboardType ?: V4KeyboardType.DEFAULT
    set(value) {
      _keyboardType = value
    }
  // Null entries read as 0, so a stored [4, null, 8] reads [4, 0, 8]; an unset list returns
  // getEmptyIntList(). Each read maps into a new list.
  var inputRadius: List<Int>
    get() = _inputRadius?.map { it ?: 0 } ?: getEmptyIntList()
    set(value) {
      // A List<Int> fits the List<Int?> field, so values set through this property never hold null
      // entries.
      _inputRadius = value
    }
  
  // The widget must be a V4Input, or the cast throws. Data class equality compares the raw backing
  // fields, so a label left unset and a label set to "" are not equal even though both read "".
  // The base widget fields are not part of the data class equality, so super.isEqual checks them.
  override fun isEqual(widget: V4BaseWidget): Boolean =
    (widget as V4Input) == this && super.isEqual(widget)
  
  // The widget must be a V4Input, or the cast throws. Any field the other widget has set replaces
  // this one's; its unset fields leave this one's values alone.
  override fun merge(widget: V4BaseWidget): V4BaseWidget {
    widget as V4Input
    
    // Tests the other widget's raw field, not its getter: the getter would return "" for an unset
    // label and wrongly mark this label as set.
    if (null != widget._label) label = widget.label
    if (null != widget._placeholder) placeholder = widget.placeholder
    if (null != widget._assistiveText) assistiveText = widget.assistiveText
    // The font is merged, not replaced: this widget's font, a new V4Font() when unset, receives
    // the other font through its merge, and also hands that same object back to the setter, which
    // marks it set.
    if (null != widget._labelFont) labelFont = labelFont.also { it.merge(widget.labelFont) }
    if (null != widget._assistiveFont) assistiveFont =
        assistiveFont.also { it.merge(widget.assistiveFont) }
    if (null != widget._inputType) inputType = widget.inputType
    if (null != widget._maxLength) maxLength = widget.maxLength
    if (null != widget._debounce) debounce = widget.debounce
    if (null != widget._value) value = widget.value
    // Copied only when the other initial value is non-null, so merging never clears it back to
    // null.
    if (null != widget._initialValue) initialValue = widget.initialValue
    if (null != widget._clearable) clearable = widget.clearable
    if (null != widget._iconPrefix) iconPrefix = widget.iconPrefix
    if (null != widget._iconSuffix) iconSuffix = widget.iconSuffix
    if (null != widget._indent) indent = widget.indent
    // The other widget's V4Size object is assigned itself, not a copy, so both widgets then share
    // it.
    if (null != widget._inputHeight) inputHeight = widget.inputHeight
    if (null != widget._inputBackgroundColor) inputBackgroundColor =
        widget.inputBackgroundColor
    if (null != widget._borderWidth) borderWidth = widget.borderWidth
    if (null != widget._characterCounter) characterCounter = widget.characterCounter
    if (null != widget._borderless) borderless = widget.borderless
    if (null != widget._labelType) labelType = widget.labelType
    if (null != widget._labelPosition) labelPosition = widget.labelPosition
    if (null != widget._requiredMark) requiredMark = widget.requiredMark
    if (null != widget._placeholderColor) placeholderColor = widget.placeholderColor
    if (null != widget._validationStatus) validationStatus = widget.validationStatus
    if (null != widget._validationMessage) validationMessage = widget.validationMessage
    if (null != widget._showValidateIcon) showValidateIcon = widget.showValidateIcon
    // The icon and numeric-control fields are handled after the layout fields; the order does not
    // matter, because each step touches only its own field.
    if (null != widget._decrementIcon) decrementIcon = widget.decrementIcon
    if (null != widget._incrementIcon) incrementIcon = widget.incrementIcon
    if (null != widget._controlsPlacement) controlsPlacement = widget.controlsPlacement
    if (null != widget._step) step = widget.step
    if (null != widget._minValue) minValue = widget.minValue
    if (null != widget._maxValue) maxValue = widget.maxValue
    if (null != widget._minRows) minRows = widget.minRows
    if (null != widget._maxRows) maxRows = widget.maxRows
    if (null != widget._keyboardType) keyboardType = widget.keyboardType
    // Copies through the other widget's getter, so null entries arrive as 0: a stored [null, 6]
    // lands here as [0, 6].
    if (null != widget._inputRadius) inputRadius = widget.inputRadius
    // The base widget fields are merged only after every input field, and the base result is what
    // the caller gets back.
    return super.merge(widget)
  }
  
  // The widget must be a V4Input, or the cast throws. This fills only gaps: a field is copied when
  // it is unset here and set there, so values already set here always win.
  override fun mergeIfNull(widget: V4BaseWidget): V4BaseWidget {
    widget as V4Input
    
    // For example, with step unset here and 0.5 there, step becomes 0.5; with step 2.0 here, it
    // stays 2.0.
    if (null == _label && null != widget._label) label = widget.label
    if (null == _placeholder && null != widget._placeholder) placeholder = widget.placeholder
    if (null == _assistiveText && null != widget._assistiveText) assistiveText =
        widget.assistiveText
    // Reached only when this label font is unset, so the getter gives a new V4Font(); the other
    // font is merged into that fresh object, not assigned directly, and the result is stored.
    if (null == _labelFont && null != widget._labelFont) labelFont =
        labelFont.also { it.merge(widget.labelFont) }
    if (null == _assistiveFont && null != widget._assistiveFont) assistiveFont =
        assistiveFont.also { it.merge(widget.assistiveFont) }
    if (null == _inputType && null != widget._inputType) inputType = widget.inputType
    if (null == _maxLength && null != widget._maxLength) maxLength = widget.maxLength
    if (null == _debounce && null != widget._debounce) debounce = widget.debounce
    if (null == _value && null != widget._value) value = widget.value
    // As in merge, a null initial value there never overwrites anything here.
    if (null == _initialValue && null != widget._initialValue) initialValue = widget.initialValue
    if (null == _clearable && null != widget._clearable) clearable = widget.clearable
    if (null == _iconPrefix && null != widget._iconPrefix) iconPrefix = widget.iconPrefix
    if (null == _iconSuffix && null != widget._iconSuffix) iconSuffix = widget.iconSuffix
    if (null == _indent && null != widget._indent) indent = widget.indent
    if (null == _inputHeight && null != widget._inputHeight) inputHeight =
        widget.inputHeight
    if (null == _inputBackgroundColor && null != widget._inputBackgroundColor) inputBackgroundColor =
        widget.inputBackgroundColor
    if (null == _borderWidth && null != widget._borderWidth) borderWidth =
        widget.borderWidth
    if (null == _characterCounter && null != widget._characterCounter) characterCounter =
        widget.characterCounter
    if (null == _borderless && null != widget._borderless) borderless = widget.borderless
    if (null == _labelType && null != widget._labelType) labelType = widget.labelType
    if (null == _labelPosition && null != widget._labelPosition) labelPosition =
        widget.labelPosition
    if (null == _requiredMark && null != widget._requiredMark) requiredMark =
        widget.requiredMark
    if (null == _placeholderColor && null != widget._placeholderColor) placeholderColor =
        widget.placeholderColor
    if (null == _validationStatus && null != widget._validationStatus) validationStatus =
        widget.validationStatus
    if (null == _validationMessage && null != widget._validationMessage) validationMessage =
        widget.validationMessage
    if (null == _showValidateIcon && null != widget._showValidateIcon) showValidateIcon =
        widget.showValidateIcon
    if (null == _decrementIcon && null != widget._decrementIcon) decrementIcon =
        widget.decrementIcon
    if (null == _incrementIcon && null != widget._incrementIcon) incrementIcon =
        widget.incrementIcon
    if (null == _controlsPlacement && null != widget._controlsPlacement) controlsPlacement =
        widget.controlsPlacement
    if (null == _step && null != widget._step) step = widget.step
    if (null == _minValue && null != widget._minValue) minValue = widget.minValue
    if (null == _maxValue && null != widget._maxValue) maxValue = widget.maxValue
    if (null == _minRows && null != widget._minRows) minRows = widget.minRows
    if (null == _maxRows && null != widget._maxRows) maxRows = widget.maxRows
    if (null == _keyboardType && null != widget._keyboardType) keyboardType =
        widget.keyboardType
    // Goes through the getter, so null radius entries from the other widget become 0 here.
    if (null == _inputRadius && null != widget._inputRadius) inputRadius = widget.inputRadius
    // The base widget gaps are filled last, with the same rule, and its result is returned.
    return super.mergeIfNull(widget)
  }
}
