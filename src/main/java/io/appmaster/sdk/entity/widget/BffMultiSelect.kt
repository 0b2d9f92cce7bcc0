/*
 * Describes a multi-select widget that is serialized to and from JSON. Each JSON field is kept in
 * a nullable backing property and exposed through a non-null property that supplies a default when
 * the field is absent. mergeAll layers an incoming widget onto this one by calling mergeStyle and
 * then mergeParameters. Both steps change this receiver and return it, and an incoming field wins
 * only when it is set or differs from its default. equals and hashCode work on the raw nullable
 * fields.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.widget.attribute.BffBackground
import io.appmaster.sdk.entity.widget.attribute.BffBorder
import io.appmaster.sdk.entity.widget.attribute.BffFont
import io.appmaster.sdk.entity.widget.attribute.BffShadow
import io.appmaster.sdk.entity.widget.attribute.BffSize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Each constructor parameter maps to the JSON key in its SerialName. Null means no value was
 * supplied, which lets the merge methods tell an unset field from an explicit one.
 */
@Serializable
class BffMultiSelect(
    @SerialName("width") private var _width: BffSize? = null,
    @SerialName("margin") private var _margin: List<Int>? = null,
    @SerialName("padding") private var _padding: List<Int>? = null,
    @SerialName("border") private var _border: BffBorder? = null,
    @SerialName("background") private var _background: BffBackground? = null,
    @SerialName("shadow") private var _shadow: BffShadow? = null,
    @SerialName("label") private var _label: String? = null,
    @SerialName("placeholder") private var _placeholder: String? = null,
    @SerialName("enum_id") private var _enumId: String? = null,
    @SerialName("min_selected") private var _minSelected: Int? = null,
    @SerialName("max_selected") private var _maxSelected: Int? = null,
    @SerialName("hint_text") private var _hintText: String? = null,
    @SerialName("value") private var _value: MutableList<JsonElement>? = null,
    @SerialName("required") private var _required: Boolean? = null,
    @SerialName("allow_clear") private var _allowClear: Boolean? = null,
    @SerialName("text") private var _text: BffInputTextFonts? = null,
    @SerialName("options_style") private var _optionsStyle: String? = null,
    @SerialName("options") private var _options: List<JsonElement>? = null
) : BffBaseWidget<BffMultiSelect>() {
    /**
     * When _width is null, each read returns a new BffSize that is not stored. Changing that
     * returned object in place is lost, so assign through the setter instead.
     */
    var width: BffSize
        get() = _width ?: BffSize()
        set(value) {
            _width = value
        }
    /**
     * An unset margin reads as four zeros, and the list is not stored back.
     */
    var margin: List<Int>
        get() = _margin ?: listOf(0, 0, 0, 0)
        set(value) {
            _margin = value
        }
    var padding: List<Int>
        get() = _padding ?: listOf(0, 0, 0, 0)
        set(value) {
            _padding = value
        }
    var border: BffBorder
        get() = _border ?: BffBorder()
        set(value) {
            _border = value
        }
    var background: BffBackground
        get() = _background ?: BffBackground()
        set(value) {
            _background = value
        }
    var shadow: BffShadow
        get() = _shadow ?: BffShadow()
        set(value) {
            _shadow = value
        }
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
    var enumId: String
        get() = _enumId ?: ""
        set(value) {
            _enumId = value
        }
    /**
     * -1 stands for unset. mergeParameters treats an incoming -1 as having no value.
     */
    var minSelected: Int
        get() = _minSelected ?: -1
        set(value) {
            _minSelected = value
        }
    var maxSelected: Int
        get() = _maxSelected ?: -1
        set(value) {
            _maxSelected = value
        }
    var hintText: String
        get() = _hintText ?: ""
        set(value) {
            _hintText = value
        }
    /**
     * An unset value returns a new empty list on each read. Adding elements to it without
     * assigning the list back has no lasting effect.
     */
    var value: MutableList<JsonElement>
        get() = _value ?: mutableListOf()
        set(value) {
            _value = value
        }
    var required: Boolean
        get() = _required ?: false
        set(value) {
            _required = value
        }
    var allowClear: Boolean
        get() = _allowClear ?: false
        set(value) {
            _allowClear = value
        }
    var text: BffInputTextFonts
        get() = _text ?: BffInputTextFonts(
            _input = BffFont(_size = 16, _weight = 500, _color = "#000000"),
            _label = BffFont(_size = 12, _weight = 500, _color = "primary"),
            _helper = BffFont(_size = 12, _weight = 400, _color = "#00000099"),
            _selected = BffFont(_size = 12, _weight = 500, _color = "#00000099")
        )
        set(value) {
            _text = value
        }
    /**
     * "icon-label" is both the default and the sentinel that mergeParameters uses to decide
     * whether an incoming style was set.
     */
    var optionsStyle: String
        get() = _optionsStyle ?: "icon-label"
        set(value) {
            _optionsStyle = value
        }
    var options: List<JsonElement>
        get() = _options ?: emptyList()
        set(value) {
            _options = value
        }

    /**
     * Makes a shallow copy: the same list and attribute objects are passed to the new instance.
     * Mutating the value list of the copy therefore also changes the original.
     */
    fun copy(
        _width: BffSize? = this._width,
        _margin: List<Int>? = this._margin,
        _padding: List<Int>? = this._padding,
        _border: BffBorder? = this._border,
        _background: BffBackground? = this._background,
        _shadow: BffShadow? = this._shadow,
        _label: String? = this._label,
        _placeholder: String? = this._placeholder,
        _enumId: String? = this._enumId,
        _minSelected: Int? = this._minSelected,
        _maxSelected: Int? = this._maxSelected,
        _hintText: String? = this._hintText,
        _value: MutableList<JsonElement>? = this._value,
        _required: Boolean? = this._required,
        _allowClear: Boolean? = this._allowClear,
        _text: BffInputTextFonts? = this._text,
        _optionsStyle: String? = this._optionsStyle,
        _options: List<JsonElement>? = this._options
    ): BffMultiSelect = BffMultiSelect(
        _width,
        _margin,
        _padding,
        _border,
        _background,
        _shadow,
        _label,
        _placeholder,
        _enumId,
        _minSelected,
        _maxSelected,
        _hintText,
        _value,
        _required,
        _allowClear,
        _text,
        _optionsStyle,
        _options
    )
    /**
     * Style is merged before parameters, and both change this instance, so the caller's receiver
     * is modified as well as returned.
     */
    override fun mergeAll(widget: BffMultiSelect): BffMultiSelect {
        return this.mergeStyle(widget).mergeParameters(widget)
    }

    /**
     * Leaves this unchanged when the incoming widget has no text. Otherwise each font slot of the
     * incoming text replaces the local slot only when it differs from a bare BffFont().
     */
    override fun mergeStyle(widget: BffMultiSelect): BffMultiSelect {
        if (widget._text == null) return this
        // This step is needed because this.text returns a throwaway default while _text is null.
        // Without storing it first, the assignments below would land on temporary objects and be
        // lost.
        if (_text == null) _text = text
        // A slot equal to BffFont() counts as not set. For example, an incoming label font left at
        // its defaults keeps the local label font untouched.
        if (widget.text.label != BffFont()) {
            this.text.label = widget.text.label
        }
        if (widget.text.input != BffFont()) {
            this.text.input = widget.text.input
        }
        if (widget.text.helper != BffFont()) {
            this.text.helper = widget.text.helper
        }
        if (widget.text.selected != BffFont()) {
            this.text.selected = widget.text.selected
        }
        if (widget.text.unselected != BffFont()) {
            this.text.unselected = widget.text.unselected
        }
        return this
    }

    /**
     * Fields are applied in two ways. Width, padding, border, background, margin and allowClear
     * apply whenever their backing field is non-null. The other fields apply only when they differ
     * from a default sentinel. As a result, an incoming false, blank, empty, -1 or "icon-label"
     * value can never reset what this widget already holds.
     */
    override fun mergeParameters(widget: BffMultiSelect): BffMultiSelect {
        if (widget._width != null) {
            this.width = widget.width
        }
        if (widget._padding != null) {
            this.padding = widget.padding
        }
        if (widget._border != null) {
            // Border is merged into a copy of the current border instead of being replaced. If
            // this border is unset, the default BffBorder is copied and merged.
            this.border = this.border.copy().merge(widget.border)
        }
        if (widget._background != null) {
            this.background = widget.background
        }
        // Shadow is compared with a default BffShadow rather than checked for null. An explicit
        // shadow equal to the default is therefore ignored.
        if (widget.shadow != BffShadow()) {
            this.shadow = widget.shadow
        }
        if (widget._margin != null) {
            this.margin = widget.margin
        }
        if (widget._allowClear != null) {
            this.allowClear = widget.allowClear
        }
        // Only true is carried over, so a merge can set required but never clear it.
        if (widget.required) {
            this.required = widget.required
        }
        // Placeholder and label use isNotBlank, so a whitespace-only value is skipped. hintText
        // and enumId use isNotEmpty and accept whitespace.
        if (widget.placeholder.isNotBlank()) {
            this.placeholder = widget.placeholder
        }
        if (widget.label.isNotBlank()) {
            this.label = widget.label
        }
        // The incoming list is assigned by reference, so both widgets then share and mutate one
        // list.
        if (widget.value.isNotEmpty()) {
            this.value = widget.value
        }
        if (widget.enumId.isNotEmpty()) {
            this.enumId = widget.enumId
        }
        if (widget.optionsStyle != "icon-label") {
            this.optionsStyle = widget.optionsStyle
        }
        // An incoming maxSelected of 3 overwrites the local value. An incoming unset field reads
        // as -1 and keeps the local value, so -1 itself can never be applied.
        if (widget.maxSelected != -1) {
            this.maxSelected = widget.maxSelected
        }
        if (widget.minSelected != -1) {
            this.minSelected = widget.minSelected
        }
        if (widget.hintText.isNotEmpty()) {
            this.hintText = widget.hintText
        }
        if (widget.options.isNotEmpty()) {
            this.options = widget.options
        }
        return this
    }

    /**
     * Prints the raw backing fields, so unset fields show as null rather than as their defaults.
     */
    override fun toString(): String {
        return "BffMultiSelect(_width=$_width, _margin=$_margin, _padding=$_padding, _border=$_border, " +
                "_background=$_background, _shadow=$_shadow, _label=$_label, _placeholder=$_placeholder, " +
                "_enumId=$_enumId, _minSelected=$_minSelected, _maxSelected=$_maxSelected, " +
                "_hintText=$_hintText, _value=$_value, _required=$_required, _allowClear=$_allowClear, " +
                "_text=$_text, _optionsStyle=$_optionsStyle, _options=$_options)"
    }

    /**
     * Compares backing fields, not the defaulted properties. A widget whose _label is null is
     * therefore not equal to one whose _label is "", even though both read label as "".
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BffMultiSelect) return false
        if (_width != other._width) return false
        if (_margin != other._margin) return false
        if (_padding != other._padding) return false
        if (_border != other._border) return false
        if (_background != other._background) return false
        if (_shadow != other._shadow) return false
        if (_label != other._label) return false
        if (_placeholder != other._placeholder) return false
        if (_enumId != other._enumId) return false
        if (_minSelected != other._minSelected) return false
        if (_maxSelected != other._maxSelected) return false
        if (_hintText != other._hintText) return false
        if (_value != other._value) return false
        if (_required != other._required) return false
        if (_allowClear != other._allowClear) return false
        if (_text != other._text) return false
        if (_optionsStyle != other._optionsStyle) return false
        if (_options != other._options) return false
        return true
    }

    /**
     * Combines the same eighteen backing fields that equals compares, multiplying by 31 between
     * fields and using 0 for null. This keeps it consistent with equals.
     */
    override fun hashCode(): Int {
        var result = _width?.hashCode() ?: 0
        result = 31 * result + (_margin?.hashCode() ?: 0)
        result = 31 * result + (_padding?.hashCode() ?: 0)
        result = 31 * result + (_border?.hashCode() ?: 0)
        result = 31 * result + (_background?.hashCode() ?: 0)
        result = 31 * result + (_shadow?.hashCode() ?: 0)
        result = 31 * result + (_label?.hashCode() ?: 0)
        result = 31 * result + (_placeholder?.hashCode() ?: 0)
        result = 31 * result + (_enumId?.hashCode() ?: 0)
        result = 31 * result + (_minSelected?.hashCode() ?: 0)
        result = 31 * result + (_maxSelected?.hashCode() ?: 0)
        result = 31 * result + (_hintText?.hashCode() ?: 0)
        result = 31 * result + (_value?.hashCode() ?: 0)
        result = 31 * result + (_required?.hashCode() ?: 0)
        result = 31 * result + (_allowClear?.hashCode() ?: 0)
        result = 31 * result + (_text?.hashCode() ?: 0)
        result = 31 * result + (_optionsStyle?.hashCode() ?: 0)
        result = 31 * result + (_options?.hashCode() ?: 0)
        return result
    }
}
