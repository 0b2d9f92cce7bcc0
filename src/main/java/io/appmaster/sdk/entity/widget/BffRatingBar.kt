/*
 * Holds the serialized settings of a rating bar widget and merges another rating bar's settings
 * into it. Each JSON key maps to a nullable private field, and the public property in front of it
 * returns a default when the field is null. The merge methods copy values from the argument into
 * this instance, mutate it in place and return it so calls can chain.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.widget.attribute.BffBackground
import io.appmaster.sdk.entity.widget.attribute.BffBorder
import io.appmaster.sdk.entity.widget.attribute.BffSize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A null private field means the key was absent from the input, and the merge methods rely on that
 * to tell unset values from set ones.
 */
@Serializable
data class BffRatingBar(
    @SerialName("border")
    private var _border: BffBorder? = null,

    @SerialName("background")
    private var _background: BffBackground? = null,

    @SerialName("width")
    private var _width: BffSize? = null,

    @SerialName("height")
    private var _height: BffSize? = null,

    @SerialName("padding")
    private var _padding: List<Int>? = null,

    @SerialName("margin")
    private var _margin: List<Int>? = null,

    @SerialName("color")
    private var _color: String? = null,

    @SerialName("count")
    private var _count: Int? = null,

    @SerialName("filled")
    private var _filled: Int? = null,

    @SerialName("item_spacing")
    private var _itemSpacing: BffSize? = null,

    @SerialName("icon")
    private var _icon: BffIcon? = null,

    @SerialName("clickable")
    private var _clickable: Boolean? = null,
) : BffBaseWidget<BffRatingBar>() {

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

    var color: String
        get() = _color ?: ""
        set(value) {
            _color = value
        }

    /**
     * An unset count reads as 5, so a stored 5 and an absent count look the same through this
     * property.
     */
    var count: Int
        get() = _count ?: 5
        set(value) {
            _count = value
        }

    var filled: Int
        get() = _filled ?: 0
        set(value) {
            _filled = value
        }

    var itemSpacing: BffSize
        get() = _itemSpacing ?: BffSize()
        set(value) {
            _itemSpacing = value
        }

    var icon: BffIcon
        get() = _icon ?: BffIcon()
        set(value) {
            _icon = value
        }

    var clickable: Boolean
        get() = _clickable ?: false
        set(value) {
            _clickable = value
        }

    /**
     * Style fields are applied first, then parameter fields. The two sets do not overlap, so the
     * order does not change the result.
     */
    override fun mergeAll(widget: BffRatingBar): BffRatingBar {
        return mergeStyle(widget).mergeParameters(widget)
    }

    override fun mergeParameters(widget: BffRatingBar): BffRatingBar {
        widget._width?.let { width = widget.width }
        widget._margin?.let { margin = widget.margin }
        widget._background?.let { background = widget.background }
        // The incoming border is merged into a copy of the current border rather than replacing
        // it.
        widget._border?.let { border = border.copy().merge(widget.border) }

        if (widget.color.isNotBlank()) color = widget.color
        // Values equal to the getter defaults are skipped. For example, if this count is 7 and the
        // incoming count is 5, it stays 7.
        if (widget.count != 5) count = widget.count
        if (widget.filled > 0) filled = widget.filled
        // Only true is copied, so an incoming false never clears a true value here.
        if (widget.clickable) clickable = widget.clickable

        return this
    }

    override fun mergeStyle(widget: BffRatingBar): BffRatingBar {
        widget._height?.let { height = widget.height }
        widget._padding?.let { padding = widget.padding }

        // A value equal to a freshly built default is treated as unset and left out of the merge.
        if (widget.itemSpacing != BffSize()) itemSpacing = widget.itemSpacing
        if (widget.icon != BffIcon()) icon = widget.icon

        return this
    }
}
