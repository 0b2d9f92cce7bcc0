/*
 * Models a switch widget that is read from JSON: each key goes into a nullable backing field, and
 * a public property reads that field or returns a default when the key was absent. The merge
 * methods lay another switch over this one. They change this instance in place and return it. Most
 * fields are copied only when the other widget set them or gave a value that is not blank or not
 * the default.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.widget.attribute.BffBackground
import io.appmaster.sdk.entity.widget.attribute.BffBorder
import io.appmaster.sdk.entity.widget.attribute.BffFont
import io.appmaster.sdk.entity.widget.attribute.BffShadow
import io.appmaster.sdk.entity.widget.attribute.BffSize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffSwitch(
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
    @SerialName("switch")
    private var _switch: BffSwitchColor? = null,
    @SerialName("disable")
    private var _disable: Boolean? = null
) : BffBaseWidget<BffSwitch>() {

    /**
     * The getter builds a new BffSize on each read while _width is null and does not store it, so
     * changes made to the returned object are lost unless it is assigned back.
     */
    var width: BffSize
        get() = _width ?: BffSize()
        set(value) {
            _width = value
        }
    var height: BffSize
        get() = _height ?: BffSize()
        set(value) {
            _height = value
        }
    var padding: List<Int>
        get() = _padding ?: emptyIntList
        set(value) {
            _padding = value
        }
    var margin: List<Int>
        get() = _margin ?: emptyIntList
        set(value) {
            _margin = value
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
    var debounce: Int
        get() = _debounce ?: 0
        set(value) {
            _debounce = value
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
    var helperText: String
        get() = _helperText ?: ""
        set(value) {
            _helperText = value
        }
    /**
     * When the key is absent the value reads as the text "false", not as a Boolean.
     */
    var value: String
        get() = _value ?: "false"
        set(value) {
            _value = value
        }
    var sendName: String
        get() = _sendName ?: ""
        set(value) {
            _sendName = value
        }
    var required: Boolean
        get() = _required ?: false
        set(value) {
            _required = value
        }
    /**
     * While _text is null, each read builds a new default font, so nothing persists until the
     * property is assigned.
     */
    var text: BffInputTextFonts
        get() = _text ?: BffInputTextFonts(
            BffFont(
                null,
                16,
                400,
                "#000000"
            )
        )
        set(value) {
            _text = value
        }
    var divider: BffDivider
        get() = _divider ?: BffDivider()
        set(value) {
            _divider = value
        }
    var switch: BffSwitchColor
        get() = _switch ?: BffSwitchColor()
        set(value) {
            _switch = value
        }
    var disable: Boolean
        get() = _disable ?: false
        set(value) {
            _disable = value
        }


    /**
     * Style is merged first and then parameters. Both calls change and return this same object, so
     * the chain acts on one instance.
     */
    override fun mergeAll(widget: BffSwitch): BffSwitch {
        return mergeStyle(widget).mergeParameters(widget)
    }

    /**
     * Some fields are tested by their backing field, so a present but empty value still
     * overwrites. Others are tested through the getter, so blank text or false never overwrites.
     * Example: if this.required is true and widget.required is false, required stays true.
     */
    override fun mergeParameters(widget: BffSwitch): BffSwitch {
        if (widget._width != null) {
            width = widget.width
        }
        if (widget._margin != null) {
            margin = widget.margin
        }
        if (widget._background != null) {
            background = widget.background
        }
        if (widget._border != null) {
            // The border is merged into a copy of the current border, so fields that the incoming
            // border leaves out keep their current values.
            border = border.copy().merge(widget.border)
        }
        if (widget.required) {
            required = widget.required
        }
        if (widget.sendName.isNotBlank()) {
            sendName = widget.sendName
        }
        if (widget.label.isNotBlank()) {
            label = widget.label
        }
        if (widget.placeholder.isNotBlank()) {
            placeholder = widget.placeholder
        }
        if (widget.helperText.isNotBlank()) {
            helperText = widget.helperText
        }
        // This tests _value rather than value, so an absent value, which reads as "false", never
        // overwrites. A blank value is skipped too.
        if (!widget._value.isNullOrBlank()) {
            value = widget.value
        }
        // A shadow that equals a newly built BffShadow() counts as not set and does not replace
        // the current one.
        if (widget.shadow != BffShadow()) {
            shadow = widget.shadow
        }
        if (widget._debounce != null) {
            debounce = widget.debounce
        }
        if (widget._disable != null) {
            disable = widget.disable
        }
        return this
    }

    override fun mergeStyle(widget: BffSwitch): BffSwitch {
        if (widget._height != null) {
            height = widget.height
        }
        if (widget._padding != null) {
            padding = widget.padding
        }
        // Only the label font is copied. If this._text was null, the default font object gets the
        // label and is then stored by the assignment.
        if (widget._text != null && widget.text.label != BffFont()) {
            text = text.also { it.label = widget.text.label }
        }
        // The checked and unchecked colours are compared with default BffStateColor instances and
        // copied on their own, so either one can change without the other.
        if (widget.switch.checked != BffStateColor()) {
            switch = switch.also { it.checked = widget.switch.checked }
        }
        if (widget.switch.unchecked != BffStateColor()) {
            switch = switch.also { it.unchecked = widget.switch.unchecked }
        }
        // The divider is always merged, with no presence check. If _divider was null, the default
        // divider is stored after the merge.
        divider = divider.also { it.mergeDivider(widget.divider) }
        return this
    }
}
