/*
 * Models a select-relation form widget as a serializable record whose settings travel under
 * snake_case JSON keys. Every setting is stored as a nullable backing field, so a decoded payload
 * keeps track of which settings were actually present. Public read-only properties turn each unset
 * field into a fixed default, while the setters write the backing fields directly. merge lets the
 * other widget's set values win, mergeIfNull only fills gaps, and both then hand off to the base
 * widget for its own fields. equals, hashCode and toString look at the raw backing fields, so
 * "unset" and "set to the default" stay distinct.
 */
package io.appmaster.sdk.entity.v4.widget

import io.appmaster.sdk.entity.v4.widget.attribute.V4Font
import io.appmaster.sdk.entity.v4.widget.attribute.V4Size
import io.appmaster.sdk.entity.v4.widget.attribute.V4Unit

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Every constructor parameter defaults to null, so kotlinx.serialization can decode a payload that
 * omits any key, and an absent key leaves the field null instead of applying a default. Some keys
 * differ from the property names: input_border_width feeds _borderWidth and select_options feeds
 * _options. The explicit equals, hashCode and toString in the body replace the ones a data class
 * would generate, and none of the three includes state kept by V4BaseWidget.
 */
@Serializable
data class V4SelectRelation(
    @SerialName("label")
    private var _label: String? = null,

    @SerialName("placeholder")
    private var _placeholder: String? = null,

    @SerialName("assistive_text")
    private var _assistiveText: String? = null,

    @SerialName("label_font")
    private var _labelFont: V4Font? = null,

    @SerialName("assistive_font")
    private var _assistiveFont: V4Font? = null,

    @SerialName("input_type")
    private var _inputType: V4InputType? = null,

    @SerialName("debounce")
    private var _debounce: Int? = null,

    @SerialName("value")
    private var _value: String? = null,

    @SerialName("values")
    private var _values: List<String>? = null,

    @SerialName("clearable")
    private var _clearable: Boolean? = null,

    @SerialName("expanding_control")
    private var _expandingControl: V4ExpandingControl? = null,

    @SerialName("icon_collapse")
    private var _iconCollapse: String? = null,

    @SerialName("icon_expand")
    private var _iconExpand: String? = null,

    @SerialName("controls_placement")
    private var _controlsPlacement: V4ControlsPlacement? = null,

    @SerialName("indent")
    private var _indent: V4Size? = null,

    @SerialName("input_height")
    private var _inputHeight: V4Size? = null,

    @SerialName("input_background_color")
    private var _inputBackgroundColor: String? = null,

    @SerialName("input_border_width")
    private var _borderWidth: V4Size? = null,

    @SerialName("allow_search")
    private var _allowSearch: Boolean? = null,

    @SerialName("borderless")
    private var _borderless: Boolean? = null,

    @SerialName("label_type")
    private var _labelType: V4LabelType? = null,

    @SerialName("label_position")
    private var _labelPosition: V4LabelPosition? = null,

    @SerialName("required_mark")
    private var _requiredMark: Boolean? = null,

    @SerialName("placeholder_color")
    private var _placeholderColor: String? = null,

    @SerialName("validation_status")
    private var _validationStatus: V4ValidationStatus? = null,

    @SerialName("validation_message")
    private var _validationMessage: String? = null,

    @SerialName("show_validate_icon")
    private var _showValidateIcon: Boolean? = null,

    @SerialName("select_options")
    private var _options: List<JsonElement>? = null,

    @SerialName("input_radius")
    private var _inputRadius: List<Int?>? = null,
) : V4BaseWidget() {

    // Each getter from here on reads its backing field and substitutes a default when the field is
    // null. The default is not written back, so the field stays null and still counts as unset for
    // mergeIfNull and equals.
    val allowSearch: Boolean
        get() = _allowSearch ?: false

    // When unset, a new V4Font is built on every read, so two reads give two separate objects.
    // Changes to that returned font are not kept by this widget unless it is passed to
    // setAssistiveFont.
    val assistiveFont: V4Font
        get() = _assistiveFont ?: V4Font()

    val assistiveText: String
        get() = _assistiveText ?: ""

    // An unset border width reads as a V4Size of 1.0 built with V4Size's other constructor
    // defaults.
    val borderWidth: V4Size
        get() = _borderWidth ?: V4Size(1.0)

    val borderless: Boolean
        get() = _borderless ?: false

    val clearable: Boolean
        get() = _clearable ?: false

    val controlsPlacement: V4ControlsPlacement
        get() = _controlsPlacement ?: V4ControlsPlacement.RIGHT

    // An unset debounce reads as 0.
    val debounce: Int
        get() = _debounce ?: 0

    val expandingControl: V4ExpandingControl
        get() = _expandingControl ?: V4ExpandingControl.HIDE

    // Both icon defaults are fixed strings returned as given; a stored value replaces them whole.
    val iconCollapse: String
        get() = _iconCollapse ?: "fa-regular fa-chevron-down fa-fw"

    val iconExpand: String
        get() = _iconExpand ?: "fa-regular fa-chevron-up fa-fw"

    // An unset indent reads as 16.0 with the same constructor defaulting as the border width.
    val indent: V4Size
        get() = _indent ?: V4Size(16.0)

    val inputBackgroundColor: String
        get() = _inputBackgroundColor ?: ""

    // Unlike indent and borderWidth, the unset height names its unit explicitly: 44.0 in
    // V4Unit.POINT.
    val inputHeight: V4Size
        get() = _inputHeight ?: V4Size(44.0, V4Unit.POINT)

    // Null entries inside a stored list become 0, so a stored [4, null, 8, null] reads as [4, 0,
    // 8, 0]. Only a list that is null as a whole falls back to emptyIntList. A new list is built
    // on each read.
    val inputRadius: List<Int>
        get() = _inputRadius?.map { it ?: 0 } ?: emptyIntList

    val inputType: V4InputType
        get() = _inputType ?: V4InputType.STRING

    val label: String
        get() = _label ?: ""

    val labelFont: V4Font
        get() = _labelFont ?: V4Font()

    val labelPosition: V4LabelPosition
        get() = _labelPosition ?: V4LabelPosition.TOP

    val labelType: V4LabelType
        get() = _labelType ?: V4LabelType.FIXED

    // Options are kept as raw JsonElement values with no typed parsing here; unset reads as an
    // empty list.
    val options: List<JsonElement>
        get() = _options ?: listOf()

    val placeholder: String
        get() = _placeholder ?: ""

    // Falls back to a fixed color string when unset, unlike inputBackgroundColor, which falls back
    // to an empty string.
    val placeholderColor: String
        get() = _placeholderColor ?: "#CECECEFF"

    val requiredMark: Boolean
        get() = _requiredMark ?: false

    val showValidateIcon: Boolean
        get() = _showValidateIcon ?: false

    val validationMessage: String
        get() = _validationMessage ?: ""

    val validationStatus: V4ValidationStatus
        get() = _validationStatus ?: V4ValidationStatus.NONE

    // value is the one property with no default: it returns null when unset, and setValue also
    // accepts null.
    val value: String?
        get() = _value

    // An unset list and an empty list both read as empty through this getter; only the backing
    // field keeps that difference.
    val values: List<String>
        get() = _values ?: listOf()

    // The cast throws ClassCastException when given a widget of another type, so callers must only
    // compare widgets of the same kind. The result is true only when both this class's equals and
    // the base widget's isEqual match.
    override fun isEqual(widget: V4BaseWidget): Boolean {
        return (widget as V4SelectRelation) == this && super.isEqual(widget)
    }

    // Inside run, plain this and the unqualified properties refer to the incoming widget, and
    // this@V4SelectRelation is the widget being updated. Each field set on the incoming widget
    // overwrites the local one, and fields left null there are skipped, so merging never clears a
    // value. For instance, a local debounce of 300 stays 300 when the other widget's _debounce is
    // null, and becomes 50 when it is 50. The same cast rule as in isEqual applies.
    public override fun merge(widget: V4BaseWidget) = (widget as V4SelectRelation).run {

        // The null tests read the other widget's backing fields rather than its getters. The
        // getters never return null, so testing them would make every field look set.
        if (this._label != null) this@V4SelectRelation.setLabel(this.label)
        if (this._placeholder != null) this@V4SelectRelation.setPlaceholder(this.placeholder)

        if (this._assistiveText != null) this@V4SelectRelation.setAssistiveText(this.assistiveText)
        // Fonts are not replaced whole. This widget's label font, or a fresh V4Font when none is
        // set, has the other font merged into it and is then stored. How two set fonts combine is
        // therefore decided by V4Font.merge.
        if (this._labelFont != null) this@V4SelectRelation.setLabelFont(this@V4SelectRelation.labelFont.also { it.merge(this.labelFont) })
        // The assistive font goes through the same merge-then-store path as the label font.
        if (this._assistiveFont != null) this@V4SelectRelation.setAssistiveFont(this@V4SelectRelation.assistiveFont.also { it.merge(this.assistiveFont) })
        if (this._inputType != null) this@V4SelectRelation.setInputType(this.inputType)
        if (this._debounce != null) this@V4SelectRelation.setDebounce(this.debounce)
        // Because the test is on _value, a null value on the other widget cannot clear this one;
        // clearing needs setValue(null).
        if (this._value != null) this@V4SelectRelation.setValue(this.value)
        if (this._values != null) this@V4SelectRelation.setValues(this.values)
        if (this._clearable != null) this@V4SelectRelation.setClearable(this.clearable)
        if (this._indent != null) this@V4SelectRelation.setIndent(this.indent)
        if (this._inputHeight != null) this@V4SelectRelation.setInputHeight(this.inputHeight)
        if (this._inputBackgroundColor != null) this@V4SelectRelation.setInputBackgroundColor(this.inputBackgroundColor)
        if (this._borderWidth != null) this@V4SelectRelation.setBorderWidth(this.borderWidth)
        if (this._allowSearch != null) this@V4SelectRelation.setAllowSearch(this.allowSearch)
        if (this._borderless != null) this@V4SelectRelation.setBorderless(this.borderless)
        if (this._labelType != null) this@V4SelectRelation.setLabelType(this.labelType)
        if (this._labelPosition != null) this@V4SelectRelation.setLabelPosition(this.labelPosition)
        if (this._requiredMark != null) this@V4SelectRelation.setRequiredMark(this.requiredMark)
        if (this._placeholderColor != null) this@V4SelectRelation.setPlaceholderColor(this.placeholderColor)
        if (this._validationStatus != null) this@V4SelectRelation.setValidationStatus(this.validationStatus)
        if (this._validationMessage != null) this@V4SelectRelation.setValidationMessage(this.validationMessage)
        if (this._showValidateIcon != null) this@V4SelectRelation.setShowValidateIcon(this.showValidateIcon)
        if (this._iconCollapse != null) this@V4SelectRelation.setIconCollapse(this.iconCollapse)
        if (this._expandingControl != null) this@V4SelectRelation.setExpandingControl(this.expandingControl)
        if (this._iconExpand != null) this@V4SelectRelation.setIconExpand(this.iconExpand)
        if (this._controlsPlacement != null) this@V4SelectRelation.setControlsPlacement(this.controlsPlacement)
        if (this._options != null) this@V4SelectRelation.setOptions(this.options)
        // inputRadius is read through its getter, so null entries in the other widget's list
        // arrive here as 0, and the stored list holds no nulls.
        if (this._inputRadius != null) this@V4SelectRelation.setInputRadius(this.inputRadius)
        // The base widget's fields are merged after this class's fields, using the same incoming
        // widget.
        super.merge(widget)
    }

    // Fills only the gaps: a field is copied when this widget's backing field is null and the
    // other's is not. Every value already set here is kept, even one equal to its default. For
    // example, if this widget has _allowSearch false and the other has true, the result stays
    // false, while a null _allowSearch would become true.
    public override fun mergeIfNull(widget: V4BaseWidget) = (widget as V4SelectRelation).run {

        if (this@V4SelectRelation._label == null && this._label != null) this@V4SelectRelation.setLabel(this.label)
        if (this@V4SelectRelation._placeholder == null && this._placeholder != null) this@V4SelectRelation.setPlaceholder(this.placeholder)

        if (this@V4SelectRelation._assistiveText == null && this._assistiveText != null) this@V4SelectRelation.setAssistiveText(this.assistiveText)
        // This widget's label font is null at this point, so the getter yields a new V4Font, and
        // the other font is merged into it before storing. The other widget's V4Font instance is
        // never assigned here directly.
        if (this@V4SelectRelation._labelFont == null && this._labelFont != null) this@V4SelectRelation.setLabelFont(this@V4SelectRelation.labelFont.also { it.merge(this.labelFont) })
        if (this@V4SelectRelation._assistiveFont == null && this._assistiveFont != null) this@V4SelectRelation.setAssistiveFont(this@V4SelectRelation.assistiveFont.also { it.merge(this.assistiveFont) })
        if (this@V4SelectRelation._inputType == null && this._inputType != null) this@V4SelectRelation.setInputType(this.inputType)
        if (this@V4SelectRelation._debounce == null && this._debounce != null) this@V4SelectRelation.setDebounce(this.debounce)
        if (this@V4SelectRelation._value == null && this._value != null) this@V4SelectRelation.setValue(this.value)
        if (this@V4SelectRelation._values == null && this._values != null) this@V4SelectRelation.setValues(this.values)
        if (this@V4SelectRelation._clearable == null && this._clearable != null) this@V4SelectRelation.setClearable(this.clearable)
        if (this@V4SelectRelation._indent == null && this._indent != null) this@V4SelectRelation.setIndent(this.indent)
        if (this@V4SelectRelation._inputHeight == null && this._inputHeight != null) this@V4SelectRelation.setInputHeight(this.inputHeight)
        if (this@V4SelectRelation._inputBackgroundColor == null && this._inputBackgroundColor != null) this@V4SelectRelation.setInputBackgroundColor(this.inputBackgroundColor)
        if (this@V4SelectRelation._borderWidth == null && this._borderWidth != null) this@V4SelectRelation.setBorderWidth(this.borderWidth)
        if (this@V4SelectRelation._allowSearch == null && this._allowSearch != null) this@V4SelectRelation.setAllowSearch(this.allowSearch)
        if (this@V4SelectRelation._borderless == null && this._borderless != null) this@V4SelectRelation.setBorderless(this.borderless)
        if (this@V4SelectRelation._labelType == null && this._labelType != null) this@V4SelectRelation.setLabelType(this.labelType)
        if (this@V4SelectRelation._labelPosition == null && this._labelPosition != null) this@V4SelectRelation.setLabelPosition(this.labelPosition)
        if (this@V4SelectRelation._requiredMark == null && this._requiredMark != null) this@V4SelectRelation.setRequiredMark(this.requiredMark)
        if (this@V4SelectRelation._placeholderColor == null && this._placeholderColor != null) this@V4SelectRelation.setPlaceholderColor(
            this.placeholderColor)
        if (this@V4SelectRelation._validationStatus == null && this._validationStatus != null) this@V4SelectRelation.setValidationStatus(
            this.validationStatus)
        if (this@V4SelectRelation._validationMessage == null && this._validationMessage != null) this@V4SelectRelation.setValidationMessage(
            this.validationMessage)
        if (this@V4SelectRelation._showValidateIcon == null && this._showValidateIcon != null) this@V4SelectRelation.setShowValidateIcon(
            this.showValidateIcon)
        if (this@V4SelectRelation._expandingControl == null && this._expandingControl != null) this@V4SelectRelation.setExpandingControl(
            this.expandingControl)
        if (this@V4SelectRelation._iconCollapse == null && this._iconCollapse != null) this@V4SelectRelation.setIconCollapse(
            this.iconCollapse)
        if (this@V4SelectRelation._iconExpand == null && this._iconExpand != null) this@V4SelectRelation.setIconExpand(this.iconExpand)
        if (this@V4SelectRelation._controlsPlacement == null && this._controlsPlacement != null) this@V4SelectRelation.setControlsPlacement(
            this.controlsPlacement)
        if (this@V4SelectRelation._options == null && this._options != null) this@V4SelectRelation.setOptions(this.options)
        // Same conversion as in merge: null radius entries are stored as 0.
        if (this@V4SelectRelation._inputRadius == null && this._inputRadius != null) this@V4SelectRelation.setInputRadius(this.inputRadius)
        // As in merge, the base widget's own gap filling runs last.
        super.mergeIfNull(widget)
    }

    // The setters assign the backing fields directly, with no checks. A list or font passed in is
    // therefore the same object the caller holds. After any setter runs, the field counts as set
    // for mergeIfNull and equals.
    fun setAllowSearch(value: Boolean) {
        this._allowSearch = value
    }

    fun setAssistiveFont(value: V4Font) {
        this._assistiveFont = value
    }

    fun setAssistiveText(value: String) {
        this._assistiveText = value
    }

    fun setBorderWidth(value: V4Size) {
        this._borderWidth = value
    }

    fun setBorderless(value: Boolean) {
        this._borderless = value
    }

    fun setClearable(value: Boolean) {
        this._clearable = value
    }

    fun setControlsPlacement(value: V4ControlsPlacement) {
        this._controlsPlacement = value
    }

    fun setDebounce(value: Int) {
        this._debounce = value
    }

    fun setExpandingControl(value: V4ExpandingControl) {
        this._expandingControl = value
    }

    fun setIconCollapse(value: String) {
        this._iconCollapse = value
    }

    fun setIconExpand(value: String) {
        this._iconExpand = value
    }

    fun setIndent(value: V4Size) {
        this._indent = value
    }

    fun setInputBackgroundColor(value: String) {
        this._inputBackgroundColor = value
    }

    fun setInputHeight(value: V4Size) {
        this._inputHeight = value
    }

    // A List<Int> is stored in the List<Int?> field, so values set here never contain null
    // entries.
    fun setInputRadius(value: List<Int>) {
        _inputRadius = value
    }

    fun setInputType(value: V4InputType) {
        this._inputType = value
    }

    fun setLabel(value: String) {
        this._label = value
    }

    fun setLabelFont(value: V4Font) {
        this._labelFont = value
    }

    fun setLabelPosition(value: V4LabelPosition) {
        this._labelPosition = value
    }

    fun setLabelType(value: V4LabelType) {
        this._labelType = value
    }

    fun setOptions(value: List<JsonElement>) {
        this._options = value
    }

    fun setPlaceholder(value: String) {
        this._placeholder = value
    }

    fun setPlaceholderColor(value: String) {
        this._placeholderColor = value
    }

    fun setRequiredMark(value: Boolean) {
        this._requiredMark = value
    }

    fun setShowValidateIcon(value: Boolean) {
        this._showValidateIcon = value
    }

    fun setValidationMessage(value: String) {
        this._validationMessage = value
    }

    fun setValidationStatus(value: V4ValidationStatus) {
        this._validationStatus = value
    }

    // Passing null returns the field to its unset state; among the setters, only this one accepts
    // null.
    fun setValue(value: String?) {
        this._value = value
    }

    fun setValues(value: List<String>) {
        this._values = value
    }

    // Prints the raw backing fields, so unset properties show as null rather than their defaults,
    // and base widget state is not included.
    override fun toString() =
        "V4SelectRelation(_label=$_label, _placeholder=$_placeholder, _assistiveText=$_assistiveText, _labelFont=$_labelFont, _assistiveFont=$_assistiveFont, _inputType=$_inputType, _debounce=$_debounce, _value=$_value, _values=$_values, _clearable=$_clearable, _expandingControl=$_expandingControl, _iconCollapse=$_iconCollapse, _iconExpand=$_iconExpand, _controlsPlacement=$_controlsPlacement, _indent=$_indent, _inputHeight=$_inputHeight, _inputBackgroundColor=$_inputBackgroundColor, _borderWidth=$_borderWidth, _allowSearch=$_allowSearch, _borderless=$_borderless, _labelType=$_labelType, _labelPosition=$_labelPosition, _requiredMark=$_requiredMark, _placeholderColor=$_placeholderColor, _validationStatus=$_validationStatus, _validationMessage=$_validationMessage, _showValidateIcon=$_showValidateIcon, _options=$_options, _inputRadius=$_inputRadius)"

    // Compares only the stored values of the backing fields declared in this class. A widget with
    // _clearable set to false is not equal to one where it is null, although both read false
    // through clearable. Base widget state is left to isEqual.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Any object that is not a V4SelectRelation, null included, is reported unequal here
        // without throwing, unlike the cast in isEqual.
        if (other !is V4SelectRelation) return false

        if (_label != other._label) return false
        if (_placeholder != other._placeholder) return false
        if (_assistiveText != other._assistiveText) return false
        if (_labelFont != other._labelFont) return false
        if (_assistiveFont != other._assistiveFont) return false
        if (_inputType != other._inputType) return false
        if (_debounce != other._debounce) return false
        if (_value != other._value) return false
        if (_values != other._values) return false
        if (_clearable != other._clearable) return false
        if (_expandingControl != other._expandingControl) return false
        if (_iconCollapse != other._iconCollapse) return false
        if (_iconExpand != other._iconExpand) return false
        if (_controlsPlacement != other._controlsPlacement) return false
        if (_indent != other._indent) return false
        if (_inputHeight != other._inputHeight) return false
        if (_inputBackgroundColor != other._inputBackgroundColor) return false
        if (_borderWidth != other._borderWidth) return false
        if (_allowSearch != other._allowSearch) return false
        if (_borderless != other._borderless) return false
        if (_labelType != other._labelType) return false
        if (_labelPosition != other._labelPosition) return false
        if (_requiredMark != other._requiredMark) return false
        if (_placeholderColor != other._placeholderColor) return false
        if (_validationStatus != other._validationStatus) return false
        if (_validationMessage != other._validationMessage) return false
        if (_showValidateIcon != other._showValidateIcon) return false
        if (_options != other._options) return false
        if (_inputRadius != other._inputRadius) return false

        return true
    }

    // Combines the same fields in the same order as equals, so equal widgets always hash alike.
    // Each step multiplies by 31 and adds the field's hash, or 0 for null. For example, with only
    // _label set, the result is the label's hash multiplied by 31 once for each later field,
    // wrapping on Int overflow.
    override fun hashCode(): Int {
        var result = _label?.hashCode() ?: 0
        result = 31 * result + (_placeholder?.hashCode() ?: 0)
        result = 31 * result + (_assistiveText?.hashCode() ?: 0)
        result = 31 * result + (_labelFont?.hashCode() ?: 0)
        result = 31 * result + (_assistiveFont?.hashCode() ?: 0)
        result = 31 * result + (_inputType?.hashCode() ?: 0)
        result = 31 * result + (_debounce?.hashCode() ?: 0)
        result = 31 * result + (_value?.hashCode() ?: 0)
        result = 31 * result + (_values?.hashCode() ?: 0)
        result = 31 * result + (_clearable?.hashCode() ?: 0)
        result = 31 * result + (_expandingControl?.hashCode() ?: 0)
        result = 31 * result + (_iconCollapse?.hashCode() ?: 0)
        result = 31 * result + (_iconExpand?.hashCode() ?: 0)
        result = 31 * result + (_controlsPlacement?.hashCode() ?: 0)
        result = 31 * result + (_indent?.hashCode() ?: 0)
        result = 31 * result + (_inputHeight?.hashCode() ?: 0)
        result = 31 * result + (_inputBackgroundColor?.hashCode() ?: 0)
        result = 31 * result + (_borderWidth?.hashCode() ?: 0)
        result = 31 * result + (_allowSearch?.hashCode() ?: 0)
        result = 31 * result + (_borderless?.hashCode() ?: 0)
        result = 31 * result + (_labelType?.hashCode() ?: 0)
        result = 31 * result + (_labelPosition?.hashCode() ?: 0)
        result = 31 * result + (_requiredMark?.hashCode() ?: 0)
        result = 31 * result + (_placeholderColor?.hashCode() ?: 0)
        result = 31 * result + (_validationStatus?.hashCode() ?: 0)
        result = 31 * result + (_validationMessage?.hashCode() ?: 0)
        result = 31 * result + (_showValidateIcon?.hashCode() ?: 0)
        result = 31 * result + (_options?.hashCode() ?: 0)
        result = 31 * result + (_inputRadius?.hashCode() ?: 0)

        return result
    }
}
