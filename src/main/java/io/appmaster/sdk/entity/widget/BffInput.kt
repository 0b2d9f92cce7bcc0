/*
 * A serializable input widget whose JSON fields are held as nullable private backing properties,
 * each exposed through a non-null public property that falls back to a default when the key was
 * absent. The nullable backing fields record which keys were actually supplied. The merge methods
 * use that to overlay another BffInput onto this one, field by field. mergeAll runs mergeStyle and
 * then mergeParameters, and both mutate and return this. Every setter writes straight into its
 * backing field, so a value set in code counts as supplied when this object is later passed into
 * another merge.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.widget.attribute.BffBackground
import io.appmaster.sdk.entity.widget.attribute.BffBorder
import io.appmaster.sdk.entity.widget.attribute.BffShadow
import io.appmaster.sdk.entity.widget.attribute.BffSize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffInput (
    @SerialName("element_type") private var _elementType: String? = null,

    @SerialName("width") private var _width: BffSize? = null,
    @SerialName("height") private var _height: BffSize? = null,
    @SerialName("padding") private var _padding: List<Int>? = null,
    @SerialName("margin") private var _margin: List<Int>? = null,
    @SerialName("border") private var _border: BffBorder? = null,
    @SerialName("background") private var _background: BffBackground? = null,
    @SerialName("shadow") private var _shadow: BffShadow? = null,

    @SerialName("max") private var _maxValue: Float? = null,
    @SerialName("min") private var _minValue: Float? = null,

    @SerialName("max_length") private var _maxLength: Int? = null,
    @SerialName("min_length")  private var _minLength: Int? = null,

    @SerialName("label") private var _label: String? = null,

    @SerialName("placeholder") private var _placeholder: String? = null,
    @SerialName("helper_text") private var _helperText: String? = null,

    @SerialName("allow_clear") private var _allowClear: Boolean? = null,

    @SerialName("required") private var _required: Boolean? = null,
    @SerialName("disable") private var _disable: Boolean? = null,
    @SerialName("required_icon") private var _requiredIcon: BffWidgetWrapper? = null,

    @SerialName("icon") private var _icon: BffIcon? = null,
    @SerialName("value") private var _value: String? = null,
    @SerialName("lines") private var _lines: Int? = null,
    @SerialName("values") private var _values: MutableList<String>? = null,
    @SerialName("color_scheme") private var _colorScheme: BffInputColorScheme? = null,
    @SerialName("debounce") private var _debounce: Int? = null,
    @SerialName("type") private var _type: BffInputType? = null,
    @SerialName("keyboard_type") private var _keyboardType: BffKeyboardType? = null,
    @SerialName("show_pass_button") private var _showPasswordButton: Boolean? = null,
    @SerialName("show_counter") private var _showCounter: Boolean? = null,
    // TODO: Need to implement to domain model
    @SerialName("floating_label") private val _floatingLabel: Boolean? = null,

    @SerialName("input_appearance") private var _inputAppearance: BffInputTextFonts? = null,
) : BffBaseWidget<BffInput>() {

    // Falls back to "ma-input". Neither merge method touches elementType, so it keeps this
    // object's value.
    var elementType: String
        get() = _elementType ?: "ma-input"
        set(value) { _elementType = value }

    var width: BffSize
        get() = _width ?: BffSize()
        set(value) { _width = value }

    var height: BffSize
        get() = _height ?: BffSize()
        set(value) { _height = value }

    // The default is a new list of four zeros. The setter stores the given list reference as is.
    var padding: List<Int>
        get() = _padding ?: listOf(0, 0, 0, 0)
        set(value) { _padding = value }

    var margin: List<Int>
        get() = _margin ?: listOf(0, 0, 0, 0)
        set(value) { _margin = value }

    var border: BffBorder
        get() = _border ?: BffBorder()
        set(value) { _border = value }

    var background: BffBackground
        get() = _background ?: BffBackground()
        set(value) { _background = value }

    var shadow: BffShadow
        get() = _shadow ?: BffShadow()
        set(value) { _shadow = value }

    // A getter cannot tell an absent key from an explicit 0. That is why the merge methods test
    // the backing fields rather than these getters.
    var maxValue: Float
        get() = _maxValue ?: 0f
        set(value) { _maxValue = value }

    var minValue: Float
        get() = _minValue ?: 0f
        set(value) { _minValue = value }

    var maxLength: Int
        get() = _maxLength ?: 0
        set(value) { _maxLength = value }

    var minLength : Int
        get() = _minLength ?: 0
        set(value) { _minLength = value }

    var label: String
        get() = _label ?: ""
        set(value) { _label = value }

    var placeholder : String
        get() = _placeholder ?: ""
        set(value) { _placeholder = value }

    var helperText: String
        get() = _helperText ?: ""
        set(value) { _helperText = value }

    var allowClear: Boolean
        get() = _allowClear ?: false
        set(value) { _allowClear = value }

    var required: Boolean
        get() = _required ?: false
        set(value) { _required = value }

    var disable: Boolean
        get() = _disable ?: false
        set(value) { _disable = value }

    var requiredIcon: BffWidgetWrapper
        get() = _requiredIcon ?: BffWidgetWrapper()
        set(value) { _requiredIcon = value }

    var icon: BffIcon
        get() = _icon ?: BffIcon()
        set(value) { _icon = value }

    // This is the only public property with no default, so null passes through. isValueNotNull
    // lets mergeParameters tell an absent value apart from a supplied one.
    var value: String?
        get() = _value
        set(value) { _value = value }

    fun isValueNotNull() = _value != null

    var lines: Int
        get() = _lines ?: 1
        set(value) { _lines = value }

    // While _values is null, each read builds a new one-element list holding an empty string.
    // Adding to that list is therefore lost; assign a list through the setter instead.
    var values: MutableList<String>
        get() = _values ?: mutableListOf("")
        set(value) { _values = value }

    var colorScheme: BffInputColorScheme
        get() = _colorScheme ?: BffInputColorScheme()
        set(value) { _colorScheme = value }

    var debounce: Int
        get() = _debounce ?: 0
        set(value) { _debounce = value }

    // With no "type" key, the widget reads as BffInputType.STRING and the keyboard as
    // BffKeyboardType.DEFAULT.
    var type: BffInputType
        get() = _type ?: BffInputType.STRING
        set(value) { _type = value }

    var keyboardType: BffKeyboardType
        get() = _keyboardType ?: BffKeyboardType.DEFAULT
        set(value) { _keyboardType = value }

    var showPasswordButton: Boolean
        get() = _showPasswordButton ?: false
        set(value) { _showPasswordButton = value }

    var showCounter: Boolean
        get() = _showCounter ?: false
        set(value) { _showCounter = value }

    var inputAppearance: BffInputTextFonts
        get() = _inputAppearance ?: BffInputTextFonts()
        set(value) { _inputAppearance = value }

    // The field sets of mergeStyle and mergeParameters do not overlap, so their order does not
    // change the result.
    override fun mergeAll(widget: BffInput): BffInput = this.mergeStyle(widget).mergeParameters(widget)

    override fun mergeParameters(widget: BffInput): BffInput {
        if (widget._lines != null) lines = widget.lines
        if (widget._background != null) background = widget.background
        if (widget._required != null) required = widget.required
        if (widget._allowClear != null) allowClear = widget.allowClear
        if (widget._disable != null) disable = widget.disable
        if (widget._placeholder != null) placeholder = widget.placeholder
        if (widget._label != null) label = widget.label
        if (widget._helperText != null) helperText = widget.helperText
        if (widget._minValue != null) minValue = widget.minValue
        if (widget._maxValue != null) maxValue = widget.maxValue
        if (widget._minLength != null) minLength = widget.minLength
        if (widget._maxLength != null) maxLength = widget.maxLength
        if (widget.isValueNotNull()) value = widget.value
        if (widget._values != null) values = widget.values
        if (widget._requiredIcon != null) requiredIcon = widget.requiredIcon
        if (widget._width != null) width = widget.width
        if (widget._margin != null) margin = widget.margin
        if (widget._debounce != null) debounce = widget.debounce
        if (widget._type != null) type = widget.type
        if (widget._keyboardType != null) keyboardType = widget.keyboardType
        if (widget._showPasswordButton != null) showPasswordButton = widget.showPasswordButton
        if (widget._showCounter != null) showCounter = widget.showCounter
        return this
    }

    // Fields such as icon, height, padding and shadow are replaced whole. inputAppearance,
    // colorScheme and border are combined with this object's current values instead.
    override fun mergeStyle(widget: BffInput): BffInput {
        if (widget._icon != null) icon = widget.icon
        if (widget._height != null) height = widget.height
        if (widget._padding != null) padding = widget.padding
        if (widget._shadow != null) shadow = widget.shadow

        // This field is tested differently from the others: the widget's getter result is compared
        // by equals with a freshly built BffInputTextFonts. An absent key and one equal to that
        // default both skip the merge. Otherwise this object's fonts, or the default, are merged
        // with the widget's rather than replaced.
        if (widget.inputAppearance != BffInputTextFonts()) inputAppearance = inputAppearance.mergeStyle(widget.inputAppearance)

        // The assignment stores this object's current scheme, or a new default when _colorScheme
        // was null, into the backing field. Without it, the colour writes below would go to a
        // temporary object returned by the getter and be lost.
        if (widget._colorScheme != null) colorScheme = colorScheme
        // Each colour is copied on its own, only where the widget's scheme sets it. This scheme
        // keeps its own values for the colours the widget leaves null.
        if (widget.colorScheme._colorActive != null) colorScheme.colorActive = widget.colorScheme.colorActive
        if (widget.colorScheme._colorInactive != null) colorScheme.colorInactive = widget.colorScheme.colorInactive
        if (widget.colorScheme._colorError != null) colorScheme.colorError = widget.colorScheme.colorError

        // The merge runs on a copy of this widget's current border, or of the default one, and the
        // result is stored. The BffBorder object referenced before is not mutated.
        if (widget._border != null) border = border.copy().merge(widget.border)
        return this
    }
}
