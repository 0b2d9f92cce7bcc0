/*
 * Defines the serializable checkbox widget, whose private nullable backing fields record which
 * attributes the JSON actually carried. Public getters and set methods are the only way other code
 * reads and writes those fields. The merge methods change this receiver in place and return it, so
 * calls can be chained. mergeStyle and mergeParameters write disjoint sets of fields, so mergeAll
 * gives the same result in either order.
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
 * Null fields mean "unset" in JSON. The getters supply defaults, and the merges copy only what the
 * other widget sets. Neither merge copies required_icon.
 */
@Serializable
data class BffCheckbox(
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
    @SerialName("debounce")
    private var _debounce: Int? = null,
    @SerialName("label")
    private var _label: String? = null,
    @SerialName("placeholder")
    private var _placeholder: String? = null,
    @SerialName("helper_text")
    private var _helperText: String? = null,
    @SerialName("value")
    private var _value: String? = null,
    @SerialName("send_name")
    private var _sendName: String? = null,
    @SerialName("required")
    private var _required: Boolean? = null,
    @SerialName("required_icon")
    private val _requiredIcon: BffWidgetWrapper? = null,
    @SerialName("text")
    private var _text: BffInputTextFonts? = null,
    @SerialName("divider")
    private var _divider: BffDivider? = null,
    @SerialName("tint_color")
    private var _tintColor: String? = null,
    @SerialName("disable")
    private var _disable: Boolean? = null,
) : BffBaseWidget<BffCheckbox>() {

    /**
     * Checks most attributes on the other widget's raw field for null, but treats strings as set
     * only when they are non-blank. A blank label therefore never clears an existing one.
     */
    override fun mergeParameters(widget: BffCheckbox): BffCheckbox {
        if (widget._width != null) setWidth(widget.width)
        if (widget._margin != null) setMargin(widget.margin)
        if (widget._background != null) setBackground(widget.background)

        // Merges into a copy of this border, which is a fresh default if none was set, so the
        // merged object is what gets stored.
        if (widget._border != null) setBorder(border.copy().merge(widget.border))

        // Only a true value is copied, so a false on the other widget can never turn off a
        // requirement that is already set here.
        if (widget.required) setRequired(widget.required)
        if (widget.sendName.isNotBlank()) setSendName(widget.sendName)
        if (widget.label.isNotBlank()) setLabel(widget.label)
        if (widget.placeholder.isNotBlank()) setPlaceholder(widget.placeholder)
        if (widget.helperText.isNotBlank()) setHelperText(widget.helperText)
        // Reads the raw field rather than getValue(), so the "false" default is never copied over
        // an existing value.
        if (!widget._value.isNullOrBlank()) setValue(widget.getValue())

        // The shadow counts as set when it differs from a default BffShadow, not when the field is
        // non-null. An explicitly set default shadow is therefore skipped.
        if (widget.shadow != BffShadow()) setShadow(widget.shadow)
        if (widget._debounce != null) setDebounce(widget.debounce)
        if (widget._disable != null) setDisable(widget.disable)

        return this
    }

    override fun mergeStyle(widget: BffCheckbox): BffCheckbox {
        if (widget._height != null) setHeight(widget.height)
        if (widget._padding != null) setPadding(widget.padding)
        // Copies only the label font, and only when it differs from a default BffFont.
        if (widget._text != null && widget.text.label != BffFont()) {
            // Stores this widget's own text object first. If _text were null, each call to the
            // text getter would build a new default, and setting the label on the next line would
            // be lost.
            setText(text)
            text.label = widget.text.label
        }

        if (widget.tintColor.isNotBlank()) setTintColor(widget.tintColor)

        // Stores this widget's divider in the same way, so the mergeDivider call below changes a
        // stored object whenever the other widget has a divider.
        if (widget._divider != null) setDivider(divider)
        divider.mergeDivider(widget.divider)
        return this
    }

    override fun mergeAll(widget: BffCheckbox): BffCheckbox {
        // Both calls return this, so the second call works on the object the first one changed.
        return this.mergeStyle(widget).mergeParameters(widget)
    }

    val width: BffSize get() = _width ?: BffSize()
    val height: BffSize get() = _height ?: BffSize()
    /**
     * Unset padding and margin read as emptyIntList, and a margin copied in a merge is stored as
     * that same list.
     */
    val padding: List<Int> get() = _padding ?: emptyIntList
    val margin: List<Int> get() = _margin ?: emptyIntList
    val border: BffBorder get() = _border ?: BffBorder()
    val background: BffBackground get() = _background ?: BffBackground()
    val shadow: BffShadow get() = _shadow ?: BffShadow()
    /**
     * A debounce of 0 is the default whenever the JSON omits it.
     */
    val debounce: Int get() = _debounce ?: 0
    val label: String get() = _label ?: ""
    val placeholder: String get() = _placeholder ?: ""
    val helperText: String get() = _helperText ?: ""
    /**
     * The default is "false"; mergeParameters copies only a value the other widget set.
     */
    fun getValue(): String = _value ?: "false"
    val sendName: String get() = _sendName ?: ""
    val required: Boolean get() = _required ?: false
    /**
     * The default text style has a null first argument, size 16, weight 400 and colour #000000,
     * and a new instance is built on each call while _text is null.
     */
    val text: BffInputTextFonts get() = _text ?: BffInputTextFonts(BffFont(null, 16, 400, "#000000"))
    val divider: BffDivider get() = _divider ?: BffDivider()
    val tintColor: String get() = _tintColor ?: ""
    val disable: Boolean get() = _disable ?: false

    /**
     * Each setter stores its value as given, which marks the attribute as set for later merges.
     */
    fun setWidth(value: BffSize) { _width = value }
    fun setHeight(value: BffSize) { _height = value }
    fun setPadding(value: List<Int>) { _padding = value }
    fun setMargin(value: List<Int>) { _margin = value }
    fun setBorder(value: BffBorder) { _border = value }
    fun setBackground(value: BffBackground) { _background = value }
    fun setShadow(value: BffShadow) { _shadow = value }
    fun setDebounce(value: Int) { _debounce = value }
    fun setLabel(value: String) { _label = value }
    fun setPlaceholder(value: String) { _placeholder = value }
    fun setHelperText(value: String) { _helperText = value }
    fun setValue(value: String) { _value = value }
    fun setSendName(value: String) { _sendName = value }
    fun setRequired(value: Boolean) { _required = value }
    fun setText(value: BffInputTextFonts) { _text = value }
    fun setDivider(value: BffDivider) { _divider = value }
    fun setTintColor(value: String) { _tintColor = value }
    fun setDisable(value: Boolean) { _disable = value }
}
