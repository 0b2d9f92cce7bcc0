/*
 * Describes a date picker widget that is serialized under fixed JSON keys, with every setting held
 * in a nullable backing field so that an absent key stays distinguishable from a set value. Public
 * properties read those fields and fall back to defaults when they are null. The merge methods
 * overlay another instance onto this one: a field is copied only when it is non-null in the
 * source. They change this object in place and return it, so calls can be chained, and mergeAll
 * applies style before parameters.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.widget.attribute.BffBackground
import io.appmaster.sdk.entity.widget.attribute.BffBorder
import io.appmaster.sdk.entity.widget.attribute.BffFont
import io.appmaster.sdk.entity.widget.attribute.BffShadow
import io.appmaster.sdk.entity.widget.attribute.BffSize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every constructor parameter defaults to null, so a partial JSON object decodes with only its
 * present keys set. The merge methods test these raw fields instead of the getters, because the
 * getters never return null for most settings.
 */
@Serializable
data class BffDatePicker(
    @SerialName("element_type")
    private var _elementType: String?               = null,
    @SerialName("width")
    private var _width: BffSize?                    = null,
    @SerialName("height")
    private var _height: BffSize?                   = null,
    @SerialName("padding")
    private var _padding: List<Int>?                = null,
    @SerialName("margin")
    private var _margin: List<Int>?                 = null,
    @SerialName("border")
    private var _border: BffBorder?                 = null,
    @SerialName("background")
    private var _background: BffBackground?             = null,
    @SerialName("shadow")
    private var _shadow: BffShadow?                 = null,
    @SerialName("label")
    private var _label: String?                     = null,
    @SerialName("placeholder")
    private var _placeholder: String?               = null,
    @SerialName("value")
    private var _value: String?                     = null,
    @SerialName("send_name")
    private var _sendName: String?                  = null,
    @SerialName("required")
    private var _required: Boolean?                 = null,
    @SerialName("enabled")
    private var _enabled: Boolean?                  = null,
    @SerialName("required_icon")
    private var _requiredIcon: BffWidgetWrapper?    = null,
    @SerialName("clear_icon")
    private var _clearIcon: BffWidgetWrapper?       = null,
    @SerialName("text")
    private var _text: BffInputTextFonts?           = null,
    @SerialName("divider")
    private var _divider: BffDivider?               = null,
    @SerialName("wrap_label")
    private var _wrapLabel: Boolean?                = null,
    @SerialName("min")
    private var _minDate: String?                   = null,
    @SerialName("max")
    private var _maxDate: String?                   = null,
    @SerialName("disable")
    private var _disable: Boolean?                  = null,
) : BffBaseWidget<BffDatePicker>() {

    // A decoded widget without element_type still reports "ma-datetimepicker", but _elementType
    // stays null until it is assigned.
    public var elementType: String                  get() = _elementType ?: "ma-datetimepicker"
                                                    set(value) { _elementType = value }
    // While the backing field is null, each read builds a new default object. Changing the
    // returned object therefore has no lasting effect unless it is assigned back through the
    // setter.
    public var background: BffBackground            get() = _background ?: BffBackground()
                                                    set(value) { _background = value }
    public var border: BffBorder                    get() = _border ?: BffBorder()
                                                    set(value) { _border = value }
    public var clearIcon: BffWidgetWrapper          get() = _clearIcon ?: BffWidgetWrapper()
                                                    set(value) { _clearIcon = value }
    public var divider: BffDivider                  get() = _divider ?: BffDivider()
                                                    set(value) { _divider = value }
    public var height: BffSize                      get() = _height ?: BffSize()
                                                    set(value) { _height = value }
    public var label: String                        get() = _label ?: ""
                                                    set(value) { _label = value }
    // The margin and padding defaults are four zeros. The setter stores the given list reference
    // as it is.
    public var margin: List<Int>                    get() = _margin ?: listOf(0, 0, 0, 0)
                                                    set(value) { _margin = value }
    // maxDate, minDate and value have no fallback and stay nullable, so callers must handle null
    // when nothing was decoded or merged.
    public var maxDate: String?                     get() = _maxDate
                                                    set(value) { _maxDate = value }
    public var minDate: String?                     get() = _minDate
                                                    set(value) { _minDate = value }
    public var padding: List<Int>                   get() = _padding ?: listOf(0, 0, 0, 0)
                                                    set(value) { _padding = value }
    public var placeholder: String                  get() = _placeholder ?: ""
                                                    set(value) { _placeholder = value }
    public var required: Boolean                    get() = _required ?: false
                                                    set(value) { _required = value }
    public var requiredIcon: BffWidgetWrapper       get() = _requiredIcon ?: BffWidgetWrapper()
                                                    set(value) { _requiredIcon = value }
    public var sendName: String                     get() = _sendName ?: ""
                                                    set(value) { _sendName = value }
    public var shadow: BffShadow                    get() = _shadow ?: BffShadow()
                                                    set(value) { _shadow = value }
    // The default fonts are a 16/400 black label, a 12/500 "primary" selected font and a 12/400
    // translucent-black unselected font. As with the other defaults, a new instance is built on
    // every read while _text is null.
    public var text: BffInputTextFonts              get() = _text ?: BffInputTextFonts(
                                                        _label = BffFont(_size = 16, _weight = 400, _color = "#000000"),
                                                        _selected = BffFont(_size = 12, _weight = 500, _color = "primary"),
                                                        _unselected = BffFont(_size = 12, _weight = 400, _color = "#00000099"),
                                                    )
                                                    set(value) { _text = value }
    public var value: String?                       get() = _value
                                                    set(value) { _value = value }
    public var width: BffSize                       get() = _width ?: BffSize()
                                                    set(value) { _width = value }
    public var wrapLabel: Boolean                   get() = _wrapLabel ?: false
                                                    set(value) { _wrapLabel = value }
    // enabled falls back to true and disable to false. They are separate fields, and neither
    // setter changes the other.
    public var enabled: Boolean                     get() = _enabled ?: true
                                                    set(value) { _enabled = value}
    public var disable: Boolean                     get() = _disable ?: false
                                                    set(value) { _disable = value }
    // The border getter always returns a non-null object, so this flag is the only way to tell
    // whether a border was actually set.
    public val isBorderNotNull: Boolean             get() = _border != null

    // Style goes first, then parameters. Both steps mutate this same instance, and the result is
    // this instance.
    override fun mergeAll(widget: BffDatePicker): BffDatePicker {
        return mergeStyle(widget).mergeParameters(widget)
    }

    // Each line copies a value only when the source's backing field is non-null, so unset source
    // fields never overwrite. For example, a source with only min set changes minDate and leaves
    // everything else as it was.
    override fun mergeParameters(widget: BffDatePicker): BffDatePicker {
        if (widget._width != null) width = widget.width
        if (widget._margin != null) margin = widget.margin
        if (widget._background != null) background = widget.background
        if (widget._required != null) required = widget.required
        if (widget._placeholder != null) placeholder = widget.placeholder
        if (widget._label != null) label = widget.label
        if (widget._value != null) value = widget.value
        if (widget._requiredIcon != null) requiredIcon = widget.requiredIcon
        if (widget._clearIcon != null) clearIcon = widget.clearIcon
        if (widget._minDate != null) minDate = widget.minDate
        if (widget._maxDate != null) maxDate = widget.maxDate
        if (widget._disable != null) disable = widget.disable
        return this
    }

    // Style fields use the same rule of copying only non-null sources. Text fonts, divider and
    // border are combined piecewise rather than replaced outright.
    override fun mergeStyle(widget: BffDatePicker): BffDatePicker {
        if (widget._height != null) height = widget.height
        if (widget._padding != null) padding = widget.padding
        // This stores the current or default fonts in _text, so the following
        // text.label/selected/unselected assignments change a kept object instead of a throwaway
        // default. As a side effect, _text is non-null after any mergeStyle call, even when the
        // source has no text.
        _text = text
        // The three fonts are merged one at a time. For example, a source that sets only _selected
        // replaces that font and keeps this widget's label and unselected fonts. Here widget.text
        // returns the source's own _text, because the guard has shown it is non-null.
        if (widget._text?._label != null) text.label = widget.text.label
        if (widget._text?._selected != null) text.selected = widget.text.selected
        if (widget._text?._unselected != null) text.unselected = widget.text.unselected
        // mergeDivider is called on this widget's divider, or on a fresh default if none is set,
        // with the source's divider. The same object, returned by also, is then stored back.
        if (widget._divider != null) divider = divider.also { it.mergeDivider(widget.divider) }
        // merge runs on border.copy() instead of on the stored border object, and its return value
        // becomes the new border.
        if (widget._border != null) border = border.copy().merge(widget.border)
        if (widget._wrapLabel != null) wrapLabel = widget.wrapLabel
        // Unlike border and divider, the shadow is replaced whole by the source's object.
        if (widget._shadow != null) shadow = widget.shadow
        return this
    }
}
