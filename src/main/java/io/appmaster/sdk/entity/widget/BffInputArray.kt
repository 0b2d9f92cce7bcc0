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
 * Every backing field is nullable, and null means "not set". The getters supply defaults, and the
 * merges copy only fields that are set on the other widget. This is why unset fields never
 * overwrite values already here.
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
    // Each setter overwrites the field. The parameter is non-null, so a field cannot be cleared
    // back to unset this way.
    fun setElementType(value: String) {
        this._elementType = value
    }

    fun setWidth(value: BffSize) {
        this._width = value
    }

    fun setHeight(value: BffSize) {
        this._height = value
    }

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

    // Accepts null, unlike the other setters, so the nullable result of getMinDate can be passed
    // straight in.
    fun setMinDate(value: String?) {
        this._minDate = value
    }

    fun setMaxDate(value: String?) {
        this._maxDate = value
    }

    // "ma-input" is the element type when none was deserialized or set.
    fun getElementType(): String = _elementType ?: "ma-input"

    fun getWidth(): BffSize = _width ?: BffSize()

    fun getHeight(): BffSize = _height ?: BffSize()

    // Four zeros, one per side, when padding is unset.
    fun getPadding(): List<Int> = _padding ?: listOf(0, 0, 0, 0)

    fun getMargin(): List<Int> = _margin ?: listOf(0, 0, 0, 0)

    fun getBorder(): BffBorder = _border ?: BffBorder()

    fun getBackground(): BffBackground = _background ?: BffBackground()

    fun getShadow(): BffShadow = _shadow ?: BffShadow()

    fun getMaxLength(): Int = _maxLength ?: 0

    fun getMinLength(): Int = _minLength ?: 0

    fun getMaxValue(): Float = _maxValue ?: 0f

    fun getMinValue(): Float = _minValue ?: 0f

    // Falls back to a positive minimum length, otherwise -1.
    fun getMinItems(): Int = _minItems ?: if (_minLength ?: -1 > 0) _minLength ?: -1 else -1

    // Falls back to a positive maximum length, otherwise -1.
    fun getMaxItems(): Int = _maxItems ?: if (_maxLength ?: -1 > 0) _maxLength ?: -1 else -1

    fun getAllowClear(): Boolean = _allowClear ?: false

    fun getGroupTitle(): String = _groupTitle ?: ""

    fun getGroupDescription(): String = _groupDescription ?: ""

    fun getLabel(): String = _label ?: ""

    fun getLines(): Int = _lines ?: 0

    fun getPlaceholder(): String = _placeholder ?: ""

    fun getHelperText(): String = _helperText ?: ""

    fun getRequired(): Boolean = _required ?: false

    fun getRequiredIcon(): BffWidgetWrapper = _requiredIcon ?: BffWidgetWrapper()

    fun getIcon(): BffIcon = _icon ?: BffIcon()

    fun getSendName(): String = _sendName ?: ""

    // When unset, a new empty list is returned on each call and is not stored, so changes to it
    // are not kept.
    fun getValue(): List<String> = _value ?: mutableListOf()

    fun getColorScheme(): BffInputColorScheme = _colorScheme ?: BffInputColorScheme()

    fun getInputAppearance(): BffInputTextFonts = _inputAppearance ?: BffInputTextFonts(
        BffFont(_size = 16, _weight = 400, _color = "#000000"),
        BffFont(_size = 16, _weight = 400, _color = "#000000"),
        BffFont(_size = 12, _weight = 500, _color = "#00000099"),
        _selected = BffFont(_size = 12, _weight = 500, _color = "primary"),
        _unselected = BffFont(_size = 12, _weight = 400, _color = "#00000099"),
        _groupTitle = BffFont(_size = 16, _weight = 500, _color = "#000000"),
    )

    fun getDebounce(): Int = _debounce ?: 0

    fun getDisable(): Boolean = _disable ?: false

    fun getDivider(): BffDivider = _divider ?: BffDivider()

    fun getHintText(): String = _hintText ?: ""

    // Same as getValue: a fresh empty list when unset, and it is not stored.
    fun getFormat(): List<BffTimeSpanFormat> = _format ?: mutableListOf()

    fun getClearIcon(): BffWidgetWrapper = _clearIcon ?: BffWidgetWrapper()

    // Has no default, so null is kept and handed on as-is.
    fun getMinDate(): String? = _minDate

    fun getMaxDate(): String? = _maxDate

    // Style is merged first, then parameters. The two touch disjoint fields, and both write into
    // this.
    override fun mergeAll(widget: BffInputArray): BffInputArray = mergeStyle(widget).mergeParameters(widget)

    // Copies each field that is set on widget onto this instance, which is mutated and returned.
    // It tests the raw field rather than the getter because getters never return null, so a
    // default would look set.
    override fun mergeParameters(widget: BffInputArray): BffInputArray {
        // Because of the null check, an explicit 0 from widget still overwrites, while an absent
        // lines value does not.
        if (widget._lines != null) setLines(widget.getLines())
        if (widget._background != null) setBackground(widget.getBackground())
        // Border is merged field by field onto a copy of the current border (a default one if
        // unset), not replaced.
        if (widget._border != null) setBorder(getBorder().copy().merge(widget.getBorder()))
        if (widget._required != null) setRequired(widget.getRequired())
        if (widget._placeholder != null) setPlaceholder(widget.getPlaceholder())
        if (widget._groupTitle != null) setGroupTitle(widget.getGroupTitle())
        if (widget._groupDescription != null) setGroupDescription(widget.getGroupDescription())
        if (widget._label != null) setLabel(widget.getLabel())
        if (widget._helperText != null) setHelperText(widget.getHelperText())
        if (widget._minLength != null) setMinLength(widget.getMinLength())
        if (widget._maxLength != null) setMaxLength(widget.getMaxLength())
        if (widget._minValue != null) setMinValue(widget.getMinValue())
        if (widget._maxValue != null) setMaxValue(widget.getMaxValue())
        if (widget._minItems != null) setMinItems(widget.getMinItems())
        if (widget._maxItems != null) setMaxItems(widget.getMaxItems())
        if (widget._minDate != null) setMinDate(widget.getMinDate())
        if (widget._maxDate != null) setMaxDate(widget.getMaxDate())
        if (widget._value != null) setValue(widget.getValue())
        if (widget._requiredIcon != null) setRequiredIcon(widget.getRequiredIcon())
        if (widget._width != null) setWidth(widget.getWidth())
        if (widget._margin != null) setMargin(widget.getMargin())
        if (widget._allowClear != null) setAllowClear(widget.getAllowClear())
        if (widget._disable != null) setDisable(widget.getDisable())
        if (widget._debounce != null) setDebounce(widget.getDebounce())
        if (widget._clearIcon != null) setClearIcon(widget.getClearIcon())
        if (widget._format != null) setFormat(widget.getFormat())
        if (widget._hintText != null) setHintText(widget.getHintText())
        if (widget._shadow != null) setShadow(widget.getShadow())
        return this
    }

    // Mutates and returns this. It covers icon, height, padding, appearance, color scheme and
    // divider, which mergeParameters leaves alone.
    override fun mergeStyle(widget: BffInputArray): BffInputArray {
        if (widget._icon != null) setIcon(widget.getIcon())
        if (widget._height != null) setHeight(widget.getHeight())
        if (widget._padding != null) setPadding(widget.getPadding())
        // The incoming appearance is merged onto the current one. If this widget has none, it is
        // merged onto the default fonts from getInputAppearance.
        if (widget._inputAppearance != null) setInputAppearance(getInputAppearance().mergeStyle(widget.getInputAppearance()))
        // A blank color in widget's scheme does not overwrite. Only non-blank active, inactive and
        // error colors are copied.
        if (widget.getColorScheme().colorActive.isNotBlank()) getColorScheme().colorActive = widget.getColorScheme().colorActive
        if (widget.getColorScheme().colorInactive.isNotBlank()) getColorScheme().colorInactive = widget.getColorScheme().colorInactive
        if (widget.getColorScheme().colorError.isNotBlank()) getColorScheme().colorError = widget.getColorScheme().colorError
        // Runs with no null check, so the divider is merged even when widget has none set.
        getDivider().mergeDivider(widget.getDivider())
        return this
    }

    // Index picks this entry's value from values. An index at or past the end gives "", and a
    // negative index throws. The element type comes from the elementType argument, not
    // getElementType, and this widget's own value list is not used.
    fun toBffInput(index: Int, elementType: String, values: List<String>): BffInput = BffInput(
        _elementType = BffTargetType.getInputTypeFromArray(elementType),
        _width = getWidth(),
        _height = getHeight(),
        _padding = getPadding(),
        _border = getBorder(),
        _background = getBackground(),
        _maxValue = getMaxValue(),
        _minValue = getMinValue(),
        _maxLength = getMaxLength(),
        _minLength = getMinLength(),
        _label = getLabel(),
        _placeholder = getPlaceholder(),
        _helperText = getHelperText(),
        _allowClear = getAllowClear(),
        _required = getRequired(),
        _disable = getDisable(),
        _requiredIcon = getRequiredIcon(),
        _icon = getIcon(),
        _value = if (index < values.size) values[index] else "",
        _lines = getLines(),
        _colorScheme = getColorScheme(),
        _debounce = getDebounce(),
        _inputAppearance = getInputAppearance(),
    )

    // Unlike the other converters, this one passes getElementType, which is "ma-input" when unset.
    // newValue is used as given.
    fun toBffTimespan(newValue: Long): BffTimespan = BffTimespan(
        getElementType(),
        getWidth(),
        getMargin(),
        getBorder(),
        _required = getRequired(),
        _requiredIcon = getRequiredIcon(),
        _format = getFormat(),
        _value = newValue,
        _colorScheme = getColorScheme(),
        _text = getInputAppearance(),
    )

    // Same indexing rule as toBffInput, giving "" past the end. minDate and maxDate pass through
    // as null when unset.
    fun toBffDatePicker(index: Int, elementType: String, values: List<String>): BffDatePicker = BffDatePicker(
        _elementType = BffTargetType.getDateTimeTypeFromArray(elementType),
        _width = getWidth(),
        _height = getHeight(),
        _padding = getPadding(),
        _margin = getMargin(),
        _border = getBorder(),
        _background = getBackground(),
        _label = getLabel(),
        _placeholder = getPlaceholder(),
        _sendName = getSendName(),
        _value = if (index < values.size) values[index] else "",
        _required = getRequired(),
        _requiredIcon = getRequiredIcon(),
        _minDate = getMinDate(),
        _maxDate = getMaxDate(),
        _clearIcon = getClearIcon(),
        _text = getInputAppearance(),
        _divider = getDivider(),
    )

    // Value and highlightedValue both get the same entry of values, or "" past the end.
    fun toBffGeoPicker(index: Int, values: List<String>): BffGeoPicker = BffGeoPicker(
        _width = getWidth(),
        _height = getHeight(),
        _padding = getPadding(),
        _margin = getMargin(),
        _border = getBorder(),
        _background = getBackground(),
        _label = getLabel(),
        _placeholder = getPlaceholder(),
        _sendName = getSendName(),
        _value = if (index < values.size) values[index] else "",
        _rawAddress = if (index < values.size) values[index] else "",
        _required = getRequired(),
        _requiredIcon = getRequiredIcon(),
        _clearIcon = getClearIcon(),
        _text = getInputAppearance(),
        _divider = getDivider(),
    )
}
