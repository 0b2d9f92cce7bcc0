/*
 * A select widget that is serialized to and from JSON, where each nullable backing field maps to
 * one key and each public property returns a default when that key is absent. mergeAll copies
 * another select's values into this one, first its text fonts through mergeStyle and then its
 * other values through mergeParameters. Both steps change this object and return it. A value is
 * copied only when it is present or differs from its default, so an incoming widget can override
 * values but cannot reset them.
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
 * Backing fields stay null when the JSON leaves a key out, so the merge methods can tell a missing
 * value from one that equals the default.
 */
@Serializable
data class BffSelect(
    @SerialName("width")
    private var _width: BffSize? = null,

    @SerialName("margin")
    private var _margin: List<Int>? = null,

    @SerialName("padding")
    private var _padding: List<Int>? = null,

    @SerialName("border")
    private var _border: BffBorder? = null,

    @SerialName("background")
    private var _background: BffBackground? = null,

    @SerialName("shadow")
    private var _shadow: BffShadow? = null,

    @SerialName("label")
    private var _label: String? = null,

    @SerialName("placeholder")
    private var _placeholder: String? = null,

    @SerialName("required")
    private var _required: Boolean? = null,

    @SerialName("allow_clear")
    private var _allowClear: Boolean? = null,

    @SerialName("text")
    private var _text: BffInputTextFonts? = null,

    @SerialName("options_style")
    private var _optionsStyle: String? = null,

    @SerialName("value")
    private var _value: JsonElement? = null,

    @SerialName("options")
    private var _options: List<JsonElement>? = null,

    ) : BffBaseWidget<BffSelect>() {

    /**
     * When the backing field is null, the getter builds a new default on every call, so changes
     * made to that returned object are lost unless it is assigned back.
     */
    var width: BffSize
        get() = _width ?: BffSize()
        set(value) {
            _width = value
        }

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
            _label = BffFont(_size = 16,_weight = 400, _color = "#000000"),
            _selected = BffFont(_size = 12,_weight = 500,_color = "primary"),
            _unselected = BffFont(_size = 12, _weight = 400,_color = "#00000099"))
        set(value) {
            _text = value
        }

    var optionsStyle: String
        get() = _optionsStyle ?: "icon-label"
        set(value) {
            _optionsStyle = value
        }

    var value: JsonElement?
        get() = _value
        set(value) {
            _value = value
        }

    var options: List<JsonElement>
        get() = _options ?: emptyList()
        set(value) {
            _options = value
        }

    /**
     * Style is merged before parameters, but the two steps touch different fields, so their order
     * does not change the result.
     */
    override fun mergeAll(widget: BffSelect): BffSelect = this
        .mergeStyle(widget)
        .mergeParameters(widget)

    /**
     * Update just the parameters of this select
     */
    override fun mergeParameters(widget: BffSelect): BffSelect {
        if (widget._width != null) {
            width = widget.width
        }

        if (widget._padding != null) {
            padding = widget.padding
        }
        if (widget._border != null) {
            // Border is the only value combined with the current one, through merge on a copy,
            // instead of being replaced whole.
            border = border.copy().merge(widget.border)
        }
        if (widget._background != null) {
            background = widget.background
        }
        // Shadow is checked by equality with a new BffShadow rather than by null, so an incoming
        // shadow equal to the default is never applied.
        if (widget.shadow != BffShadow()) {
            shadow = widget.shadow
        }

        if (widget._margin != null) {
            margin = widget.margin
        }

        // Only true is passed on, so if this select is required and the incoming one is not, this
        // one stays required.
        if (widget.required) {
            required = widget.required
        }

        if (widget.allowClear) {
            allowClear = widget.allowClear
        }

        // Blank strings are skipped, so placeholder and label can be set but never cleared by a
        // merge.
        if (widget.placeholder.isNotBlank()) {
            placeholder = widget.placeholder
        }

        if (widget.label.isNotBlank()) {
            label = widget.label
        }

        // An incoming "icon-label" cannot be told apart from a missing value, so it never replaces
        // a different style already set here.
        if (widget.optionsStyle != "icon-label") {
            optionsStyle = widget.optionsStyle
        }

        if (widget.options.isNotEmpty()) {
            options = widget.options
        }

        // Presence alone decides, so unlike options an incoming value is applied even when it is
        // empty.
        if (widget._value != null)
            value = widget.value

        return this
    }

    /**
     * Update just the style of this select
     */
    override fun mergeStyle(widget: BffSelect): BffSelect {
        // Each incoming font is compared with a new BffFont, and only fonts that differ from it
        // are copied.
        if (widget._text == null) return this
        if (widget.text.label != BffFont()) {
            // If _text is null, the getter returns the built-in default fonts; also changes that
            // object and the setter stores it, so the first merge saves the defaults into _text.
            text = text.also { it.label = widget.text.label }
        }
        if (widget.text.selected != BffFont()) {
            text = text.also { it.selected = widget.text.selected }
        }
        if (widget.text.unselected != BffFont()) {
            text = text.also { it.unselected = widget.text.unselected }
        }
        return this
    }
}
