/*
 * Holds the serializable settings of a custom multi-select widget and merges one such widget into
 * another. Each setting lives in a nullable backing field named by its JSON key, and a public
 * property reads it with a default, so callers never see null while unset keys stay
 * distinguishable. mergeAll runs mergeStyle and then mergeParameters. Each merge method mutates
 * this receiver and returns it, so calls chain. mergeChildren is separate and not called by
 * mergeAll.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.widget.attribute.BffBackground
import io.appmaster.sdk.entity.widget.attribute.BffBorder
import io.appmaster.sdk.entity.widget.attribute.BffSize
import io.appmaster.sdk.entity.widget.attribute.BffWidgetEndpoint
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffMultiSelectCustom(
    @SerialName("width") private var _width: BffSize? = null,
    @SerialName("height") private var _height: BffSize? = null,
    @SerialName("padding") private var _padding: List<Int>? = null,
    @SerialName("margin") private var _margin: List<Int>? = null,
    @SerialName("border") private var _border: BffBorder? = null,
    @SerialName("background") private var _background: BffBackground? = null,
    @SerialName("label") private var _label: String? = null,
    @SerialName("placeholder") private var _placeholder: String? = null,
    @SerialName("helper_text") private var _helperText: String? = null,
    @SerialName("value") private var _value: String? = null,
    @SerialName("values") private var _values: List<Int>? = null,
    @SerialName("send_name") private var _sendName: String? = null,
    @SerialName("endpoint") private var _endpoint: BffWidgetEndpoint? = null,
    @SerialName("allow_clear") private var _allowClear: Boolean? = null,
    @SerialName("required") private var _required: Boolean? = null,
    @SerialName("disable") private var _disable:Boolean? = null,
    @SerialName("required_icon") private var _requiredIcon: BffWidgetWrapper? = null,
    @SerialName("clear_icon") private var _clearIcon: BffWidgetWrapper? = null,
    @SerialName("divider") private var _divider: BffDivider? = null,
    @SerialName("children") private var _children: List<BffWidgetWrapper>? = null
) : BffBaseWidget<BffMultiSelectCustom>() {
    var width: BffSize
        get() = _width ?: BffSize()
        set(value) { _width = value }

    var height: BffSize
        get() = _height ?: BffSize()
        set(value) { _height = value }

    /**
     * Reads as four zeros when unset; a stored list is returned as is, with no length check.
     */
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

    var label: String
        get() = _label ?: ""
        set(value) { _label = value }

    var placeholder: String
        get() = _placeholder ?: ""
        set(value) { _placeholder = value }

    var sendName: String
        get() = _sendName ?: ""
        set(value) { _sendName = value }

    var helperText: String
        get() = _helperText ?: ""
        set(value) { _helperText = value }

    var value: String
        get() = _value ?: ""
        set(value) { _value = value }

    var values: List<Int>
        get() = _values ?: listOf()
        set(value) { _values = value }

    var allowClear: Boolean
        get() = _allowClear ?: false
        set(value) { _allowClear = value }

    var required: Boolean
        get() = _required ?: false
        set(value) { _required = value }

    var disable: Boolean
        get() = _disable ?: false
        set(value) { _disable = value }

    var divider: BffDivider
        get() = _divider ?: BffDivider()
        set(value) { _divider = value }

    var endpoint: BffWidgetEndpoint
        get() = _endpoint ?: BffWidgetEndpoint()
        set(value) { _endpoint = value }

    var requiredIcon: BffWidgetWrapper
        get() = _requiredIcon ?: BffWidgetWrapper()
        set(value) { _requiredIcon = value }

    var clearIcon: BffWidgetWrapper
        get() = _clearIcon ?: BffWidgetWrapper()
        set(value) { _clearIcon = value }

    var children: List<BffWidgetWrapper>
        get() = _children ?: listOf()
        set(value) { _children = value }

    /**
     * Replaces the children only when the lists differ by equals. Because widget.children falls
     * back to an empty list, a source without children leaves an empty list here, not null.
     */
    fun mergeChildren(widget: BffMultiSelectCustom) = apply {
        if (widget.children != children) {
            this._children = widget.children
        }
    }

    override fun mergeAll(widget: BffMultiSelectCustom) = this.mergeStyle(widget).mergeParameters(widget)

    override fun mergeParameters(widget: BffMultiSelectCustom) = apply {
        // Width, margin and background are overwritten whole whenever the source set them, even if
        // the value equals the default.
        if (widget._width != null) _width = widget.width
        if (widget._margin != null) _margin = widget.margin
        if (widget._background != null) _background = widget.background
        // Border is merged into a copy of this border, which is a fresh default when unset, so the
        // existing border object is not changed in place.
        if (widget._border != null) _border = this.border.copy().merge(widget.border)
        // Flags are only ever raised: a false in the source leaves a true here standing, so
        // merging cannot clear required, allowClear or disable.
        if (widget.required) _required = widget.required
        if (widget.allowClear) _allowClear = widget.allowClear
        if (widget.disable) _disable = widget.disable
        // Texts are taken only when not blank, so an empty or whitespace-only source string never
        // erases existing text.
        if (widget.sendName.isNotBlank()) _sendName = widget.sendName
        if (widget.placeholder.isNotBlank()) _placeholder = widget.placeholder
        if (widget.label.isNotBlank()) _label = widget.label
        if (widget.helperText.isNotBlank()) _helperText = widget.helperText
        if (widget.value.isNotBlank()) _value = widget.value
        // An icon counts as set only when it differs from a default wrapper. For example, a source
        // without required_icon yields BffWidgetWrapper(), which compares equal and is skipped.
        if (widget.requiredIcon != BffWidgetWrapper()) {
            _requiredIcon = widget.requiredIcon
        }

        if (widget.clearIcon != BffWidgetWrapper()) {
            _clearIcon = widget.clearIcon
        }
    }

    override fun mergeStyle(widget: BffMultiSelectCustom) = apply {
        if (widget._height != null) _height = widget.height
        if (widget._padding != null) _padding = widget.padding
        // Creates an empty divider first so that the next line merges into the stored object.
        // Without it, divider would return a throwaway default and the merged result would be
        // lost.
        if (_divider == null && widget._divider != null) _divider = BffDivider()
        this.divider.mergeDivider(widget.divider)
    }
}
