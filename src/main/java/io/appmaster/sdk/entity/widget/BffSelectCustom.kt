/*
 * Describes a custom select widget that is serialized by kotlinx.serialization through nullable
 * private fields carrying the wire names, while public properties read those fields and fall back
 * to defaults when they are null. The merge functions copy values from another instance onto this
 * one, mutate it in place and return it, so calls can be chained. Style attributes, plain
 * parameters and children are merged by separate functions. mergeAll runs only the first two, so
 * children must be merged with a separate mergeChildren call.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.widget.attribute.BffBackground
import io.appmaster.sdk.entity.widget.attribute.BffBorder
import io.appmaster.sdk.entity.widget.attribute.BffSize
import io.appmaster.sdk.entity.widget.attribute.BffWidgetEndpoint
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each constructor field stays null until it is set or decoded, which lets the merge functions
 * tell an absent value from one equal to its default.
 */
@Serializable
data class BffSelectCustom(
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
    @SerialName("label")
    private var _label: String? = null,
    @SerialName("placeholder")
    private var _placeholder: String? = null,
    @SerialName("helper_text")
    private var _helperText: String? = null,
    @SerialName("value")
    private var _value: String? = null,
    @SerialName("values")
    private var _values: List<Int>? = null,
    @SerialName("send_name")
    private var _sendName: String? = null,
    @SerialName("endpoint")
    private var _endpoint: BffWidgetEndpoint? = null,
    @SerialName("allow_clear")
    private var _allowClear: Boolean? = null,
    @SerialName("required")
    private var _required: Boolean? = null,
    @SerialName("disable")
    private var _disable: Boolean? = null,
    @SerialName("required_icon")
    private var _requiredIcon: BffWidgetWrapper? = null,
    @SerialName("clear_icon")
    private var _clearIcon: BffWidgetWrapper? = null,
    @SerialName("divider")
    private var _divider: BffDivider? = null,
    @SerialName("children")
    private var _children: List<BffWidgetWrapper>? = null
) : BffBaseWidget<BffSelectCustom>() {
    /**
     * Width of the widget
     * default = "BffSize()"
     */
    @SerialName("width")
    var width: BffSize
        get() = _width ?: BffSize()
        set(value) {
            // Assigning through the property stores a non-null value, so a later merge from this
            // instance counts it as present even if it equals the default.
            _width = value
        }

    /**
     * Height of the widget
     * default = "BffSize()"
     */
    @SerialName("height")
    var height: BffSize
        get() = _height ?: BffSize()
        set(value) {
            _height = value
        }

    /**
     * Padding of the widget
     * default = "listOf(0, 0, 0, 0)"
     */
    @SerialName("padding")
    var padding: List<Int>
        get() = _padding ?: listOf(0, 0, 0, 0)
        set(value) {
            _padding = value
        }

    /**
     * Margin of the widget
     * default = "listOf(0, 0, 0, 0)"
     */
    @SerialName("margin")
    var margin: List<Int>
        get() = _margin ?: listOf(0, 0, 0, 0)
        set(value) {
            _margin = value
        }

    /**
     * Widget border attribute
     * default = "BffBorder()"
     */
    @SerialName("border")
    var border: BffBorder
        get() = _border ?: BffBorder()
        set(value) {
            _border = value
        }

    /**
     * Widget background attribute
     * default = "BffBackground()"
     */
    @SerialName("background")
    var background: BffBackground
        get() = _background ?: BffBackground()
        set(value) {
            _background = value
        }

    /**
     * Text label for select custom
     * default = ""
     */
    @SerialName("label")
    var label: String
        get() = _label ?: ""
        set(value) {
            _label = value
        }

    /**
     * Custom select placeholder
     * default = ""
     */
    @SerialName("placeholder")
    var placeholder: String
        get() = _placeholder ?: ""
        set(value) {
            _placeholder = value
        }

    /**
     * Custom select helper text
     * default = ""
     */
    @SerialName("helper_text")
    var helperText: String
        get() = _helperText ?: ""
        set(value) {
            _helperText = value
        }

    /**
     * Currently selected value
     * default = ""
     */
    @SerialName("value")
    var value: String
        get() = _value ?: ""
        set(value) {
            _value = value
        }

    // Defaults to an empty list, and none of the merge functions in this class read or write it.
    @SerialName("values")
    var values: List<Int>
        get() = _values ?: listOf()
        set(value) {
            _values = value
        }

    /**
     * Name under which the value is sent
     * default = ""
     */
    @SerialName("send_name")
    var sendName: String
        get() = _sendName ?: ""
        set(value) {
            _sendName = value
        }

    /**
     * Endpoint of the widget
     * default = "BffWidgetEndpoint()"
     */
    @SerialName("endpoint")
    var endpoint: BffWidgetEndpoint
        get() = _endpoint ?: BffWidgetEndpoint()
        set(value) {
            _endpoint = value
        }

    /**
     * Whether the value can be cleared
     * default = "false"
     */
    @SerialName("allow_clear")
    var allowClear: Boolean
        get() = _allowClear ?: false
        set(value) {
            _allowClear = value
        }

    /**
     * Whether a value is required
     * default = "false"
     */
    @SerialName("required")
    var required: Boolean
        get() = _required ?: false
        set(value) {
            _required = value
        }

    @SerialName("disable")
    var disable: Boolean
        get() = _disable ?: false
        set(value) {
            _disable = value
        }

    // An unset icon reads as a newly built empty BffWidgetWrapper, which is the value
    // mergeParameters compares against.
    @SerialName("required_icon")
    var requiredIcon: BffWidgetWrapper
        get() = _requiredIcon ?: BffWidgetWrapper()
        set(value) {
            _requiredIcon = value
        }

    @SerialName("clear_icon")
    var clearIcon: BffWidgetWrapper
        get() = _clearIcon ?: BffWidgetWrapper()
        set(value) {
            _clearIcon = value
        }

    /**
     * Divider attribute of the widget
     * default = "BffDivider()"
     */
    @SerialName("divider")
    var divider: BffDivider
        get() = _divider ?: BffDivider()
        set(value) {
            _divider = value
        }

    /**
     * Children widgets if is present
     * default = "listOf()"
     */
    @SerialName("children")
    var children: List<BffWidgetWrapper>
        get() = _children ?: listOf()
        set(value) {
            _children = value
        }

    // ---- merging functions
    override fun mergeAll(widget: BffSelectCustom): BffSelectCustom {
        // Style is merged first, then parameters, both on this same instance, and children are
        // left untouched.
        return mergeStyle(widget).mergeParameters(widget)
    }

    override fun mergeStyle(widget: BffSelectCustom): BffSelectCustom {
        // Presence is checked on the raw field, so an incoming height equal to the default
        // BffSize() still replaces the current one.
        if (widget._height != null) {
            height = widget.height
        }
        if (widget._padding != null) {
            padding = widget.padding
        }
        // A stored divider is created before merging only when the incoming widget has one.
        // Without it, the getter would return a fresh default and the merge would be discarded.
        if (_divider == null && widget._divider != null) _divider = BffDivider()
        // When neither side has a divider, this call works on a temporary default instance and
        // _divider stays null.
        divider.mergeDivider(widget.divider)

        return this
    }

    override fun mergeParameters(widget: BffSelectCustom): BffSelectCustom {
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
            // The current border, or a default one if unset, is copied and merged with the
            // incoming border, and the result becomes the stored border.
            border = border.copy().merge(widget.border)
        }
        // Boolean flags can only be raised here. Because an unset flag reads as false, an incoming
        // false never clears a true. For example, if this.required is true and widget.required is
        // false, required stays true.
        if (widget.required) {
            required = widget.required
        }
        if (widget.allowClear) {
            allowClear = widget.allowClear
        }
        if (widget.disable) {
            disable = widget.disable
        }
        // Blank strings, empty or whitespace only, count as unset. An incoming " " leaves the
        // current value in place, and a string cannot be cleared through this merge.
        if (widget.sendName.isNotBlank()) {
            sendName = widget.sendName
        }
        if (widget.placeholder.isNotBlank()) {
            placeholder = widget.placeholder
        }
        if (widget.label.isNotBlank()) {
            label = widget.label
        }
        if (widget.helperText.isNotBlank()) {
            helperText = widget.helperText
        }
        if (widget.value.isNotBlank()) {
            value = widget.value
        }
        // The incoming icon is compared with a newly built default wrapper. An icon that is unset
        // or equal to that default is skipped.
        if (widget.requiredIcon != BffWidgetWrapper()) {
            requiredIcon = widget.requiredIcon
        }
        if (widget.clearIcon != BffWidgetWrapper()) {
            clearIcon = widget.clearIcon
        }

        return this
    }

    // The whole list is replaced whenever it differs, with no merging of items. If this has
    // children [a] and widget has none, widget.children reads as an empty list, which differs from
    // [a], so children becomes empty and _children is now non-null.
    fun mergeChildren(widget: BffSelectCustom): BffSelectCustom {
        if (widget.children != children) {
            children = widget.children
        }

        return this
    }
}
