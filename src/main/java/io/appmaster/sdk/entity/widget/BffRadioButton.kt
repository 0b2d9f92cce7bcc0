/*
 * A serializable radio-button widget whose nullable backing fields record only what the source
 * data set, while the public properties expose non-null defaults. Merging copies another widget's
 * settings onto this one in place and returns this for chaining. mergeStyle and mergeParameters
 * touch separate fields, so mergeAll's order changes nothing. Each step overwrites a field only
 * when the other widget set it, or gave a non-blank or non-default value.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.widget.attribute.BffBackground
import io.appmaster.sdk.entity.widget.attribute.BffBorder
import io.appmaster.sdk.entity.widget.attribute.BffFont
import io.appmaster.sdk.entity.widget.attribute.BffSize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffRadioButton(
    @SerialName("width") private var _width: BffSize? = null,
    @SerialName("height") private var _height: BffSize? = null,
    @SerialName("padding") private var _padding: List<Int>? = null,
    @SerialName("margin") private var _margin: List<Int>? = null,
    @SerialName("border") private var _border: BffBorder? = null,
    @SerialName("background") private var _background: BffBackground? = null,
    @SerialName("placeholder") private var _placeholder: String? = null,
    @SerialName("value") private var _value: String? = null,
    @SerialName("send_name") private var _sendName: String? = null,
    @SerialName("required") private var _required: Boolean? = null,
    @SerialName("required_icon") val _requiredIcon: BffWidgetWrapper? = null,
    @SerialName("font") private var _font: BffFont? = null,
    @SerialName("divider") private var _divider: BffDivider? = null,
    @SerialName("tint_color") private var _tintColor: String? = null,
) : BffBaseWidget<BffRadioButton>() {
    /**
     * Reading an unset property returns a new default without storing it, so the backing field
     * stays null until assigned.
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

    var placeholder: String
        get() = _placeholder ?: ""
        set(value) {
            _placeholder = value
        }

    var value: String
        get() = _value ?: ""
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

    var font: BffFont
        get() = _font ?: BffFont()
        set(value) {
            _font = value
        }

    var divider: BffDivider
        get() = _divider ?: BffDivider()
        set(value) {
            _divider = value
        }

    var tintColor: String
        get() = _tintColor ?: ""
        set(value) {
            _tintColor = value
        }

    override fun mergeAll(widget: BffRadioButton): BffRadioButton {
        return mergeStyle(widget).mergeParameters(widget)
    }

    override fun mergeParameters(widget: BffRadioButton): BffRadioButton {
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
            // The current border, or a default one if unset, is copied and combined with the
            // other's through merge instead of being replaced.
            border = border.copy().merge(widget.border)
        }

        // Only true is copied: if this widget is required and the other is not, required stays
        // true.
        if (widget.required) {
            required = widget.required
        }

        // Blank strings such as "  " count as unset and never overwrite.
        if (widget.sendName.isNotBlank()) {
            sendName = widget.sendName
        }

        if (widget.placeholder.isNotBlank()) {
            placeholder = widget.placeholder
        }

        if (widget.value.isNotBlank()) {
            value = widget.value
        }

        return this
    }

    override fun mergeStyle(widget: BffRadioButton): BffRadioButton {
        if (widget._height != null) {
            height = widget.height
        }

        if (widget._padding != null) {
            padding = widget.padding
        }

        // Relies on BffFont equality, so a font equal to the default is skipped even if it was set
        // explicitly.
        if (widget.font != BffFont()) {
            font = widget.font
        }

        if (widget.tintColor.isNotBlank()) {
            tintColor = widget.tintColor
        }

        // A backing divider is created first so the merge below lands in a stored object.
        if (_divider == null && widget._divider != null) {
            _divider = BffDivider()
        }

        // If both dividers are null, the getter yields a fresh default, so whatever mergeDivider
        // does to it is not kept.
        divider.mergeDivider(widget.divider)

        return this
    }
}
