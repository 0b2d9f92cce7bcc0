/*
 * Describes an array-of-inputs widget that is read from and written to JSON through
 * kotlinx.serialization, with each property held in a nullable backing field under its snake_case
 * key. Public getters turn a missing field into a concrete default. The setters and the two merge
 * methods write those backing fields, and a merge copies only the fields that the other widget
 * actually has set, so a partial widget can override a base one. The to* methods then read the
 * resolved getters to build one single-value widget (text input, timespan, date picker or geo
 * picker) for a chosen element of the array.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.trigger.BffTargetType
import io.appmaster.sdk.entity.widget.attribute.BffBackground
import io.appmaster.sdk.entity.widget.attribute.BffBorder
import io.appmaster.sdk.entity.widget.attribute.BffFont
import io.appmaster.sdk.entity.widget.attribute.BffShadow
import io.appmaster.sdk.entity.widget.attribute.BffSize

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Null in a backing field means "not provided", which is separate from the default the getter
 * returns. The merge methods depend on this: they test the backing field of the incoming widget,
 * not its getter, so a value that merely equals the default still counts as provided.
 */
@Serializable
data class BffInputArray(
    @SerialName("element_type")
    private var _elementType: String? = null,
    @SerialName("width")
    private var _width: BffSize? = null,
    @SerialName("height")
    private var _height: BffSize? = null,
    @SerialName("padding")
    private var _padding: List<Int>? = null,
    @SerialName("margin")
    private var _margin: List<Int>? = null,
    @SerialName("border")
    private var _border: BffBorder? = null,
    @SerialName("background")
    private var _background: BffBackground? = null,
    @SerialName("shadow")
    private var _shadow: BffShadow? = null,
    @SerialName("max_length")
    private var _maxLength: Int? = null,
    @SerialName("min_length")
    private var _minLength: Int? = null,
    @SerialName("max_value")
    private var _maxValue: Float? = null,
    @SerialName("min_value")
    private var _minValue: Float? = null,
    @SerialName("min_items")
    private var _minItems: Int? = null,
    @SerialName("max_items")
    private var _maxItems: Int? = null,
    @SerialName("allow_clear")
    private var _allowClear: Boolean? = null,
    @SerialName("group_title")
    private var _groupTitle: String? = null,
    @SerialName("group_description")
    private var _groupDescription: String? = null,
    @SerialName("label")
    private var _label: String? = null,
    @SerialName("lines")
    private var _lines: Int? = null,
    @SerialName("placeholder")
    private var _placeholder: String? = null,
    @SerialName("helper_text")
    private var _helperText: String? = null,
    @SerialName("required")
    private var _required: Boolean? = null,
    @SerialName("required_icon")
    private var _requiredIcon: BffWidgetWrapper? = null,
    @SerialName("icon")
    private var _icon: BffIcon? = null,
    @SerialName("send_name")
    private var _sendName: String? = null,
    @SerialName("value")
    private var _value: List<String>? = null,
    @SerialName("color_scheme")
    private var _colorScheme: BffInputColorScheme? = null,
    @SerialName("input_appearance")
    private var _inputAppearance: BffInputTextFonts? = null,
    @SerialName("debounce")
    private var _debounce: Int? = null,
    @SerialName("disable")
    private var _disable: Boolean? = null,
    @SerialName("divider")
    private var _divider: BffDivider? = null,
    @SerialName("hint_text")
    private var _hintText: String? = null,
    @SerialName("format")
    private var _format: List<BffTimeSpanFormat>? = null,
    @SerialName("clear_icon")
    private var _clearIcon: BffWidgetWrapper? = null,
    @SerialName("min_date")
    private var _minDate: String? = null,
    @SerialName("max_date")
    private var _maxDate: String? = null,
) : BffBaseWidget<BffInputArray>() {
    // Each setter takes a non-null value, so once a field is set it cannot be reset to null
    // through these methods. Only minDate and maxDate can be cleared again.
    fun setElementType(value: String) {
        this._elementType = value
    }

    fun setWidth(value: BffSize) {
        this._width = value
    }

    fun setHeight(value: BffSize) {
        this._height = value
    }

    // Padding and margin hold four integers when absent (see the getters). A list of another
    // length is stored as given, with no check.
    fun setPadding(value: List<Int>) {
        this._padding = value
    }

    fun setMargin(value: List<Int>) {
        this._margin = value
    }

    fun setBorder(value: BffBorder) {
        this._border = value
    }

    fun setBackground(value: BffBackground) {
        this._background = value
    }

    fun setShadow(value: BffShadow) {
        this._shadow = value
    }

    fun setMaxLength(value: Int) {
        this._maxLength = value
    }

    fun setMinLength(value: Int) {
        this._minLength = value
    }

    fun setMaxValue(value: Float) {
        this._maxValue = value
    }

    fun setMinValue(value: Float) {
        this._minValue = value
    }

    fun setMinItems(value: Int) {
        this._minItems = value
    }

    fun setMaxItems(value: Int) {
        this._maxItems = value
    }

    fun setAllowClear(value: Boolean) {
        this._allowClear = value
    }

    fun setGroupTitle(value: String) {
        this._groupTitle = value
    }

    fun setGroupDescription(value: String) {
        this._groupDescription = value
    }

    fun setLabel(value: String) {
        this._label = value
    }

    fun setLines(value: Int) {
        this._lines = value
    }

    fun setPlaceholder(value: String) {
        this._placeholder = value
    }

    fun setHelperText(value: String) {
        this._helperText = value
    }

    fun setRequired(value: Boolean) {
        this._required = value
    }

    fun setRequiredIcon(value: BffWidgetWrapper) {
        this._requiredIcon = value
    }

    fun setIcon(value: BffIcon) {
        this._icon = value
    }

    fun setSendName(value: String) {
        this._sendName = value
    }

    fun setValue(value: List<String>) {
        this._value = value
    }

    fun setColorScheme(value: BffInputColorScheme) {
        this._colorScheme = value
    }

    fun setInputAppearance(value: BffInputTextFonts) {
        this._inputAppearance = value
    }

    fun setDebounce(value: Int) {
        this._debounce = value
    }

    fun setDisable(value: Boolean) {
        this._disable = value
    }

    fun setDivider(value: BffDivider) {
        this._divider = value
    }

    fun setHintText(value: String) {
        this._hintText = value
    }

    fun setFormat(value: List<BffTimeSpanFormat>) {
        this._format = value
    }

    fun setClearIcon(value: BffWidgetWrapper) {
        this._clearIcon = value
    }


    // The element type falls back to the fixed "ma-input" string when the JSON omits it. It is
    // returned unchanged and is not mapped the way the conversion methods map their elementType
    // argument.
    val elementType: String get() = _elementType ?: "ma-input"

    val width: BffSize get() = _width ?: BffSize()

    val height: BffSize get() = _height ?: BffSize()

    val padding: List<Int> get() = _padding ?: listOf(0, 0, 0, 0)

    val margin: List<Int> get() = _margin ?: listOf(0, 0, 0, 0)

    val border: BffBorder get() = _border ?: BffBorder()

    val background: BffBackground get() = _background ?: BffBackground()

    val shadow: BffShadow get() = _shadow ?: BffShadow()

    // These numeric defaults are 0. The minItems and maxItems getters below do not use them and
    // fall back to -1 instead. For example, with _minItems null and _minLength 0, minLength
    // returns 0 but minItems returns -1.
    val maxLength: Int get() = _maxLength ?: 0

    val minLength: Int get() = _minLength ?: 0

    val maxValue: Float get() = _maxValue ?: 0f

    val minValue: Float get() = _minValue ?: 0f

    // Falls back to a positive minimum length, otherwise -1.
    val minItems: Int get() = _minItems ?: if (_minLength ?: -1 > 0) _minLength ?: -1 else -1

    // Falls back to a positive maximum length, otherwise -1.
    val maxItems: Int get() = _maxItems ?: if (_maxLength ?: -1 > 0) _maxLength ?: -1 else -1

    val allowClear: Boolean get() = _allowClear ?: false

    val groupTitle: String get() = _groupTitle ?: ""

    val groupDescription: String get() = _groupDescription ?: ""

    val label: String get() = _label ?: ""

    val lines: Int get() = _lines ?: 0

    val placeholder: String get() = _placeholder ?: ""

    val helperText: String get() = _helperText ?: ""

    val required: Boolean get() = _required ?: false

    val requiredIcon: BffWidgetWrapper get() = _requiredIcon ?: BffWidgetWrapper()

    val icon: BffIcon get() = _icon ?: BffIcon()

    val sendName: String get() = _sendName ?: ""

    // Written as a function rather than a property. When no value is set it returns a new empty
    // list on every call, so changing that list has no effect on the widget.
    fun getValue(): List<String> = _value ?: mutableListOf()

    val colorScheme: BffInputColorScheme get() = _colorScheme ?: BffInputColorScheme()

    // When unset, each read builds a new default font set, with 16-size text and group-title
    // fonts, 12-size selected and unselected fonts, and a 12-size fifth font. Because mergeStyle
    // merges into this getter, a widget without its own appearance starts from these defaults and
    // not from nothing.
    val inputAppearance: BffInputTextFonts get() = _inputAppearance ?: BffInputTextFonts(
        BffFont(fontSize = 16, fontWeight = 400, fontColor = "#000000"),
        BffFont(fontSize = 16, fontWeight = 400, fontColor = "#000000"),
        BffFont(fontSize = 12, fontWeight = 500, fontColor = "#00000099"),
        _selected = BffFont(_size = 12, _weight = 500, _color = "primary"),
        _unselected = BffFont(_size = 12, _weight = 400, _color = "#00000099"),
        _groupTitle = BffFont(_size = 16, _weight = 500, _color = "#000000"),
    )

    val debounce: Int get() = _debounce ?: 0

    val disable: Boolean get() = _disable ?: false

    val divider: BffDivider get() = _divider ?: BffDivider()

    val hintText: String get() = _hintText ?: ""

    val format: List<BffTimeSpanFormat> get() = _format ?: mutableListOf()

    val clearIcon: BffWidgetWrapper get() = _clearIcon ?: BffWidgetWrapper()

    // Has no default, so null is kept and handed on as-is. The setter accepts null, unlike the
    // other setters, so the nullable minDate of another widget can be passed straight in.
    var minDate: String? get() = _minDate
        set(value) { this._minDate = value }

    var maxDate: String? get() = _maxDate
        set(value) { this._maxDate = value }

    // Style is merged first and parameters second. Both steps mutate this widget and return it, so
    // the result is the receiver itself, with no copy made. elementType and sendName are left
    // unchanged by both merge methods.
    override fun mergeAll(widget: BffInputArray): BffInputArray = mergeStyle(widget).mergeParameters(widget)

    // Each field is copied only when the incoming widget's backing field is non-null, so absent
    // fields keep this widget's current value. Most fields are replaced whole, and border is the
    // one field here that is merged.
    override fun mergeParameters(widget: BffInputArray): BffInputArray {
        if (widget._lines != null) setLines(widget.lines)
        if (widget._background != null) setBackground(widget.background)
        // Border is combined instead of replaced. The merge runs on a copy of this widget's
        // resolved border, which may be a fresh default, and the result is stored back.
        if (widget._border != null) setBorder(border.copy().merge(widget.border))
        if (widget._required != null) setRequired(widget.required)
        if (widget._placeholder != null) setPlaceholder(widget.placeholder)
        if (widget._groupTitle != null) setGroupTitle(widget.groupTitle)
        if (widget._groupDescription != null) setGroupDescription(widget.groupDescription)
        if (widget._label != null) setLabel(widget.label)
        if (widget._helperText != null) setHelperText(widget.helperText)
        if (widget._minLength != null) setMinLength(widget.minLength)
        if (widget._maxLength != null) setMaxLength(widget.maxLength)
        if (widget._minValue != null) setMinValue(widget.minValue)
        if (widget._maxValue != null) setMaxValue(widget.maxValue)
        // Since _minItems is non-null here, widget.minItems returns it directly and never takes
        // the minLength fallback. The same holds for maxItems on the next line.
        if (widget._minItems != null) setMinItems(widget.minItems)
        if (widget._maxItems != null) setMaxItems(widget.maxItems)
        // These go through the nullable property setters. The surrounding null check still means a
        // widget without dates never clears existing ones.
        if (widget._minDate != null) minDate = widget.minDate
        if (widget._maxDate != null) maxDate = widget.maxDate
        if (widget._value != null) setValue(widget.getValue())
        if (widget._requiredIcon != null) setRequiredIcon(widget.requiredIcon)
        if (widget._width != null) setWidth(widget.width)
        if (widget._margin != null) setMargin(widget.margin)
        if (widget._allowClear != null) setAllowClear(widget.allowClear)
        if (widget._disable != null) setDisable(widget.disable)
        if (widget._debounce != null) setDebounce(widget.debounce)
        if (widget._clearIcon != null) setClearIcon(widget.clearIcon)
        if (widget._format != null) setFormat(widget.format)
        if (widget._hintText != null) setHintText(widget.hintText)
        if (widget._shadow != null) setShadow(widget.shadow)
        return this
    }

    // Icon, height, padding, input appearance, color scheme and divider are merged here.
    // mergeParameters handles the remaining fields.
    override fun mergeStyle(widget: BffInputArray): BffInputArray {
        if (widget._icon != null) setIcon(widget.icon)
        if (widget._height != null) setHeight(widget.height)
        if (widget._padding != null) setPadding(widget.padding)
        // Merges the incoming fonts into this widget's appearance, which is the default set if
        // none is stored, and stores the result.
        if (widget._inputAppearance != null) setInputAppearance(inputAppearance.mergeStyle(widget.inputAppearance))
        // Each of the three colors is copied only when the incoming color is non-blank. If this
        // widget has no scheme yet, the getter creates a new one, `also` writes the color into it,
        // and setColorScheme stores it. If a scheme is already stored, that same object is changed
        // in place.
        if (widget.colorScheme.colorActive.isNotBlank()) setColorScheme(colorScheme.also { it.colorActive = widget.colorScheme.colorActive })
        if (widget.colorScheme.colorInactive.isNotBlank()) setColorScheme(colorScheme.also { it.colorInactive = widget.colorScheme.colorInactive })
        if (widget.colorScheme.colorError.isNotBlank()) setColorScheme(colorScheme.also { it.colorError = widget.colorScheme.colorError })
        // The divider getter returns a throwaway default when _divider is null. Storing a default
        // first, in the case where only the incoming widget has a divider, makes the merge on the
        // next line change an object this widget keeps.
        if (_divider == null && widget._divider != null) setDivider(divider)
        // Runs on every call. When neither widget has a divider, it merges into a temporary
        // default, and nothing is kept.
        divider.mergeDivider(widget.divider)
        return this
    }

    // Builds one text-type input for position `index` of the array. Its element type comes from
    // mapping the given type string through BffTargetType, and every other field comes from this
    // widget's resolved getters, so defaults are filled in. An index at or past the end of
    // `values` gives an empty value, for example index 2 with ["a", "b"] gives "".
    fun toBffInput(index: Int, elementType: String, values: List<String>): BffInput = BffInput(
        _elementType = BffTargetType.getInputTypeFromArray(elementType),
        _width = width,
        _height = height,
        _padding = padding,
        _border = border,
        _background = background,
        _maxValue = maxValue,
        _minValue = minValue,
        _maxLength = maxLength,
        _minLength = minLength,
        _label = label,
        _placeholder = placeholder,
        _helperText = helperText,
        _allowClear = allowClear,
        _required = required,
        _disable = disable,
        _requiredIcon = requiredIcon,
        _icon = icon,
        _value = if (index < values.size) values[index] else "",
        _lines = lines,
        _colorScheme = colorScheme,
        _debounce = debounce,
        _inputAppearance = inputAppearance,
    )

    // The timespan takes this widget's own elementType without mapping it, along with the caller's
    // numeric value. It gets no index lookup, and the first four arguments are passed by position.
    fun toBffTimespan(newValue: Long): BffTimespan = BffTimespan(
        elementType,
        width,
        margin,
        border,
        _required = required,
        _requiredIcon = requiredIcon,
        _format = format,
        _value = newValue,
        _colorScheme = colorScheme,
        _text = inputAppearance,
    )

    // Maps the type string through the date-time lookup in BffTargetType and picks the value at
    // `index` with the same empty-string fallback as toBffInput. minDate and maxDate are passed
    // through even when they are null.
    fun toBffDatePicker(index: Int, elementType: String, values: List<String>): BffDatePicker = BffDatePicker(
        _elementType = BffTargetType.getDateTimeTypeFromArray(elementType),
        _width = width,
        _height = height,
        _padding = padding,
        _margin = margin,
        _border = border,
        _background = background,
        _label = label,
        _placeholder = placeholder,
        _sendName = sendName,
        _value = if (index < values.size) values[index] else "",
        _required = required,
        _requiredIcon = requiredIcon,
        _minDate = minDate,
        _maxDate = maxDate,
        _clearIcon = clearIcon,
        _text = inputAppearance,
        _divider = divider,
    )

    // No element type is passed. The string picked at `index` is used for both the value and the
    // raw address, so both are empty when the index falls past the end of `values`.
    fun toBffGeoPicker(index: Int, values: List<String>): BffGeoPicker = BffGeoPicker(
        _width = width,
        _height = height,
        _padding = padding,
        _margin = margin,
        _border = border,
        _background = background,
        _label = label,
        _placeholder = placeholder,
        _sendName = sendName,
        _value = if (index < values.size) values[index] else "",
        _rawAddress = if (index < values.size) values[index] else "",
        _required = required,
        _requiredIcon = requiredIcon,
        _clearIcon = clearIcon,
        _text = inputAppearance,
        _divider = divider,
    )
}
