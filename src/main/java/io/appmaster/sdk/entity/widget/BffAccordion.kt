/*
 * Holds an accordion widget's serialized settings: each nullable backing field maps to a JSON key,
 * and a public property reads it with a fallback default. mergeAll layers another accordion over
 * this one by changing this instance in place. Only fields set in the incoming widget are copied,
 * so keys it lacks keep their current values.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.widget.attribute.BffBorder
import io.appmaster.sdk.entity.widget.attribute.BffSize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each constructor field stays null unless the JSON carries its key, which is how the merge
 * methods tell a missing value from a default one.
 */
@Serializable
data class BffAccordion(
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
    @SerialName("header")
    private var _header: BffWidgetWrapper? = null,
    @SerialName("children")
    private var _children: List<BffWidgetWrapper>? = null,
    @SerialName("divider")
    private var _divider: BffDivider? = null,
    @SerialName("text")
    private var _text: BffAccordionTextFonts? = null,
    @SerialName("default_opened")
    private var _defaultOpened: Boolean? = null,
) : BffBaseWidget<BffAccordion>() {

    /**
     * Style is merged first, then parameters, and both act on and return this same instance.
     */
    override fun mergeAll(widget: BffAccordion) = this
        .mergeStyle(widget)
        .mergeParameters(widget)

    /**
     * The getters build a fresh default on each read without storing it; for example, padding on
     * an empty accordion reads as [0, 0, 0, 0] while _padding stays null.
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
        get() = _padding ?: listOf(0, 0, 0, 0)
        set(value) {
            _padding = value
        }
    var margin: List<Int>
        get() = _margin ?: listOf(0, 0, 0, 0)
        set(value) {
            _margin = value
        }
    var border: BffBorder
        get() = _border ?: BffBorder()
        set(value) {
            _border = value
        }
    var header: BffWidgetWrapper
        get() = _header ?: BffWidgetWrapper()
        set(value) {
            _header = value
        }
    var text: BffAccordionTextFonts
        get() = _text ?: BffAccordionTextFonts()
        set(value) {
            _text = value
        }
    var divider: BffDivider
        get() = _divider ?: BffDivider()
        set(value) {
            _divider = value
        }
    var children: List<BffWidgetWrapper>
        get() = _children ?: emptyList()
        set(value) {
            _children = value
        }
    var defaultOpened: Boolean
        get() = _defaultOpened ?: false
        set(value) {
            _defaultOpened = value
        }

    override fun mergeParameters(widget: BffAccordion) = this.apply {
        // Merged here:
        // [ ] children
        // [X] default_opened
        // [ ] header
        // [ ] text
        // [X] width
        // [X] margin
        // [X] border
        if (widget._defaultOpened != null) {
            defaultOpened = widget.defaultOpened
        }
        if (widget._width != null) {
            width = widget.width
        }
        if (widget._margin != null) {
            margin = widget.margin
        }
        if (widget._border != null) {
            // Merges into a copy of the current border, or of a default one when unset, and stores
            // the result in place of the old object.
            border = border.copy()
                .merge(widget.border)
        }
    }


    override fun mergeStyle(widget: BffAccordion) = this.apply {
        // Merged here:
        // [X] height
        // [X] padding
        // [X] divider
        // [X] text
        if (widget._height != null) {
            height = widget.height
        }
        if (widget._padding != null) {
            padding = widget.padding
        }
        // widget.text yields a default fonts object when the incoming text is unset, so each font
        // is checked by its raw field; text.apply changes our current fonts object or a fresh
        // default, and the assignment keeps it in _text.
        if (widget.text._content != null) {
            text = text.apply { content = widget.text.content }
        }
        if (widget.text._headerCollapse != null) {
            text = text.apply { headerCollapse = widget.text.headerCollapse }
        }
        if (widget.text._headerExpand != null) {
            text = text.apply { headerExpand = widget.text.headerExpand }
        }
        if (widget._divider != null) divider = divider
        // This runs even when the incoming divider is unset, in which case widget.divider is a
        // default BffDivider.
        divider.mergeDivider(widget.divider)
    }
}
