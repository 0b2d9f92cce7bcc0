/*
 * Models a select-from-enum widget that kotlinx.serialization reads and writes through nullable
 * backing fields under snake_case keys, so absent keys stay null. Public getters hide those nulls
 * by substituting defaults, and the setters write the backing fields directly. mergeAll layers
 * another instance onto this one, first its text fonts through mergeStyle and then its other
 * settings through mergeParameters, mutating and returning this instance.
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
 * Each constructor parameter is a private nullable var, so a missing key deserializes to null and
 * the merge can tell an unset field from a set one.
 */
@Serializable
data class BffSelectEnum(
    @SerialName("width") private var _width: BffSize? = null,
    @SerialName("margin") private var _margin: List<Int>? = null,
    @SerialName("padding") private var _padding: List<Int>? = null,
    @SerialName("border") private var _border: BffBorder? = null,
    @SerialName("background") private var _background: BffBackground? = null,
    @SerialName("shadow") private var _shadow: BffShadow? = null,
    @SerialName("label") private var _label: String? = null,
    @SerialName("placeholder") private var _placeholder: String? = null,
    @SerialName("enum_id") private var _enumId: String? = null,
    @SerialName("value") private var _value: BffEnumValue? = null,
    @SerialName("required") private var _required: Boolean? = null,
    @SerialName("allow_clear") private var _allowClear: Boolean? = null,
    @SerialName("text") private var _text: BffInputTextFonts? = null,
    @SerialName("options_style") private var _optionsStyle: String? = null
) : BffBaseWidget<BffSelectEnum>() {
    /**
     * No getter returns null. An unset field reads as its default, e.g. allowClear false,
     * optionsStyle "icon-label", and margin and padding four zeros.
     */
    val allowClear: Boolean get() = _allowClear ?: false
    val background: BffBackground get() = _background ?: BffBackground()
    val border: BffBorder get() = _border ?: BffBorder()
    val enumId: String get() = _enumId ?: ""
    val label: String get() = _label ?: ""
    val margin: List<Int> get() = _margin ?: listOf(0, 0, 0, 0)
    val optionsStyle: String get() = _optionsStyle ?: "icon-label"
    val padding: List<Int> get() = _padding ?: listOf(0, 0, 0, 0)
    val placeholder: String get() = _placeholder ?: ""
    val required: Boolean get() = _required ?: false
    val shadow: BffShadow get() = _shadow ?: BffShadow()
    /**
     * With no stored fonts, each read builds a fresh object with three fonts given and four slots
     * null. Changes to it persist only if it is passed to setText, which mergeStyle does.
     */
    val text: BffInputTextFonts get() = _text ?: BffInputTextFonts(
        BffFont(null, 16, 400, "#000000"),
        null,
        null,
        null,
        null,
        BffFont(null, 12, 500, "primary"),
        BffFont(null, 12, 400, "#00000099")
    )
    fun getValue(): BffEnumValue = _value ?: BffEnumValue()
    val width: BffSize get() = _width ?: BffSize()

    fun setAllowClear(value: Boolean) {
        _allowClear = value
    }

    fun setBackground(value: BffBackground) {
        _background = value
    }

    fun setBorder(value: BffBorder) {
        _border = value
    }

    fun setEnumId(value: String) {
        _enumId = value
    }

    fun setLabel(value: String) {
        _label = value
    }

    fun setMargin(value: List<Int>) {
        _margin = value
    }

    fun setOptionsStyle(value: String) {
        _optionsStyle = value
    }

    fun setPadding(value: List<Int>) {
        _padding = value
    }

    fun setPlaceholder(value: String) {
        _placeholder = value
    }

    fun setRequired(value: Boolean) {
        _required = value
    }

    fun setShadow(value: BffShadow) {
        _shadow = value
    }

    fun setText(value: BffInputTextFonts) {
        _text = value
    }

    fun setValue(value: BffEnumValue) {
        _value = value
    }

    fun setWidth(value: BffSize) {
        _width = value
    }
    /**
     * Prints the raw backing fields, so unset values show as null rather than the defaults the
     * getters return.
     */
    override fun toString(): String {
        return "BffSelectEnum(" +
                "_width=$_width, " +
                "_margin=$_margin, " +
                "_padding=$_padding, " +
                "_border=$_border, " +
                "_background=$_background, " +
                "_shadow=$_shadow, " +
                "_label=$_label, " +
                "_placeholder=$_placeholder, " +
                "_enumId=$_enumId, " +
                "_value=$_value, " +
                "_required=$_required, " +
                "_allowClear=$_allowClear, " +
                "_text=$_text, " +
                "_optionsStyle=$_optionsStyle" +
                ")"
    }

    /**
     * Style is merged before parameters. Both return this, so the chain mutates and returns the
     * receiver.
     */
    override fun mergeAll(widget: BffSelectEnum) = apply {
        mergeStyle(widget)
            .mergeParameters(widget)
    }

    /**
     * Copies a setting from widget only when it counts as set there. Some fields are tested on the
     * backing field. The rest are compared with the getter default, so an incoming value equal to
     * its default is skipped.
     */
    override fun mergeParameters(widget: BffSelectEnum) = apply {
        widget._width?.let { setWidth(widget.width) }
        widget._padding?.let { setPadding(widget.padding) }
        // Unlike the other fields, the border is not replaced. The incoming border is merged into
        // a copy of this widget's current border, which is a default one when unset.
        widget._border?.let { setBorder(border.copy().merge(widget.border)) }
        widget._background?.let { setBackground(widget.background) }
        if (widget.shadow != BffShadow()) setShadow(widget.shadow)
        widget._margin?.let { setMargin(widget.margin) }
        // Only true is carried over, so an incoming false never clears a true already held here.
        // allowClear works the same way.
        if (widget.required) setRequired(widget.required)
        if (widget.allowClear) setAllowClear(widget.allowClear)
        // Blank strings, including whitespace-only ones, count as unset and do not overwrite.
        if (widget.placeholder.isNotBlank()) setPlaceholder(widget.placeholder)
        if (widget.label.isNotBlank()) setLabel(widget.label)
        if (widget.getValue() != BffEnumValue()) setValue(widget.getValue())
        if (widget.enumId.isNotBlank()) setEnumId(widget.enumId)
        if (widget.optionsStyle != "icon-label") setOptionsStyle(widget.optionsStyle)
    }

    /**
     * Only the label, selected and unselected fonts of the incoming text are considered. Its other
     * font slots are not copied.
     */
    override fun mergeStyle(widget: BffSelectEnum) = apply {
        // Without stored fonts, widget's text getter would yield only defaults, so nothing is
        // merged.
        if (widget._text == null) return@apply
        // text.also mutates this widget's stored fonts in place, or a fresh default set when none
        // is stored, and setText then keeps that object. A font equal to BffFont() is treated as
        // unset.
        if (widget.text.label != BffFont()) setText(text.also { it.label = widget.text.label })
        if (widget.text.selected != BffFont()) setText(text.also { it.selected = widget.text.selected })
        if (widget.text.unselected != BffFont()) setText(text.also { it.unselected = widget.text.unselected })
    }
}
