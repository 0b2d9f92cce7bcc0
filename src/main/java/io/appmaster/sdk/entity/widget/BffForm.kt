/*
 * A serializable form widget whose nullable backing fields record only the values present in the
 * data, while the public properties fall back to defaults when a value is absent. Merging writes
 * onto this instance only the fields the other form actually set. mergeStyle handles height and
 * padding, mergeParameters handles width, margin, background and border, and mergeAll runs style
 * then parameters.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.widget.attribute.BffBackground
import io.appmaster.sdk.entity.widget.attribute.BffBorder
import io.appmaster.sdk.entity.widget.attribute.BffSize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class BffForm(
    @SerialName("width") private var _width: BffSize? = null,
    @SerialName("height") private var _height: BffSize? = null,
    @SerialName("background") private var _background: BffBackground? = null,
    @SerialName("border") private var _border: BffBorder? = null,
    @SerialName("padding") private var _padding: List<Int>? = null,
    @SerialName("margin") private var _margin: List<Int>? = null,
    @SerialName("children") private var _children: List<BffWidgetWrapper>? = null,
) : BffBaseWidget<BffForm>() {

    /**
     * An unset width yields a new BffSize on every read that is never stored, so edits to it are
     * lost unless assigned back.
     */
    public var width: BffSize
        get() = _width ?: BffSize()
        set(value) { _width = value }

    public var height: BffSize
        get() = _height ?: BffSize()
        set(value) { _height = value }

    public var background: BffBackground
        get() = _background ?: BffBackground()
        set(value) { _background = value }

    public var border: BffBorder
        get() = _border ?: BffBorder()
        set(value) { _border = value }

    public var padding: List<Int>
        get() = _padding ?: emptyIntList
        set(value) { _padding = value }

    public var margin: List<Int>
        get() = _margin ?: emptyIntList
        set(value) { _margin = value }

    public var children: List<BffWidgetWrapper>
        get() = _children ?: emptyList()
        set(value) { _children = value }

    /**
     * Prints the backing fields, so unset values show as null rather than as defaults.
     */
    override fun toString(): String {
        return "BffForm(" +
                "_width=" + _width + ", " +
                "_height=" + _height + ", " +
                "_background=" + _background + ", " +
                "_border=" + _border + ", " +
                "_padding=" + _padding + ", " +
                "_margin=" + _margin + ", " +
                "_children=" + _children +
                ")"
    }

    override fun mergeAll(widget: BffForm): BffForm {
        // mergeStyle returns this, so both steps mutate and return the same receiver.
        return mergeStyle(widget).mergeParameters(widget)
    }

    override fun mergeParameters(widget: BffForm): BffForm {
        // Checks the backing field because the property never returns null; an unset field leaves
        // this value unchanged.
        if (widget._width != null) this.width = widget.width
        if (widget._margin != null) this.margin = widget.margin
        if (widget._background != null) this.background = widget.background
        if (widget._border != null) {
            // The border is combined rather than replaced: a copy of this border, or a default
            // one, is merged with the incoming border.
            this.border = border.copy().merge(widget.border)
        }
        return this
    }

    override fun mergeStyle(widget: BffForm): BffForm {
        if (widget._height != null) this.height = widget.height
        if (widget._padding != null) this.padding = widget.padding
        return this
    }
}
