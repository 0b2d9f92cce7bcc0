/*
 * A serializable stack container widget whose nullable backing fields record only the values
 * actually supplied, while public properties give non-null reads by falling back to defaults. Data
 * moves between stacks through the merge methods: mergeParameters copies each non-null backing
 * field of another stack onto this one through the setters, and mergeChildren replaces the child
 * list separately. Every setter writes its backing field, so after a setter or a merge that field
 * is explicit and non-null.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.widget.attribute.BffBackground
import io.appmaster.sdk.entity.widget.attribute.BffBorder
import io.appmaster.sdk.entity.widget.attribute.BffShadow
import io.appmaster.sdk.entity.widget.attribute.BffSize
import io.appmaster.sdk.entity.widget.attribute.BffUnit
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every constructor field is nullable and defaults to null, so a key missing from the serialized
 * input stays null. That keeps "never given" apart from "given as the default", which the merge
 * methods and the isBackgroundNotNull and isChildrenNotNull checks depend on.
 */
@Serializable
data class BffStack(
    @SerialName("width")
    private var _width: BffSize? = null,
    @SerialName("height")
    private var _height: BffSize? = null,
    @SerialName("min_width")
    private var _minWidth: BffSize? = null,
    @SerialName("min_height")
    private var _minHeight: BffSize? = null,
    @SerialName("max_width")
    private var _maxWidth: BffSize? = null,
    @SerialName("max_height")
    private var _maxHeight: BffSize? = null,
    @SerialName("row_gap")
    private var _rowGap: BffSize? = null,
    @SerialName("column_gap")
    private var _columnGap: BffSize? = null,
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
    @SerialName("children")
    private var _children: List<BffWidgetWrapper>? = null,
    @SerialName("direction")
    private var _direction: BffStackDirection? = null,
    @Deprecated("use _verticalAlignment")
    @SerialName("horizontal_alignment")
    private var _horizontalAlignment: String? = null,
    @Deprecated("use _verticalAlignment")
    @SerialName("vertical_alignment")
    private var _verticalAlignment: String? = null,
    @SerialName("clickable")
    var _clickable: Boolean? = null,
    @SerialName("scrollable")
    var _scrollable: Boolean? = null,
    @SerialName("flex_wrap")
    var _flexWrap: Boolean? = null,
    @SerialName("horizontal_align")
    private var _horizontalAlign: String? = null,
    @SerialName("vertical_align")
    private var _verticalAlign: String? = null
) : BffBaseWidget<BffStack>() {
    // When _width is null this getter builds a new BffSize on every read and stores nothing, so
    // changes made to that returned object are lost. The other defaulted getters below work the
    // same way.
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
    var minWidth: BffSize
        get() = _minWidth ?: BffSize()
        set(value) {
            _minWidth = value
        }
    var minHeight: BffSize
        get() = _minHeight ?: BffSize()
        set(value) {
            _minHeight = value
        }
    var maxWidth: BffSize
        get() = _maxWidth ?: BffSize()
        set(value) {
            _maxWidth = value
        }
    var maxHeight: BffSize
        get() = _maxHeight ?: BffSize()
        set(value) {
            _maxHeight = value
        }
    var rowGap: BffSize
        get() = _rowGap ?: BffSize(0, _unit = BffUnit.PERCENT)
        set(value) {
            _rowGap = value
        }
    var columnGap: BffSize
        get() = _columnGap ?: BffSize(0, _unit = BffUnit.PERCENT)
        set(value) {
            _columnGap = value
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
    var children: List<BffWidgetWrapper>
        get() = _children ?: emptyList()
        set(value) {
            _children = value
        }
    var direction: BffStackDirection
        get() = _direction ?: BffStackDirection.DEFAULT
        set(value) {
            _direction = value
        }
    var clickable: Boolean
        get() = _clickable ?: false
        set(value) {
            _clickable = value
        }
    var scrollable: Boolean
        get() = _scrollable ?: false
        set(value) {
            _scrollable = value
        }
    var flexWrap: Boolean
        get() = _flexWrap ?: false
        set(value) {
            _flexWrap = value
        }

    // Reads horizontal_align first, then horizontal_alignment, then "default". The setter writes
    // horizontal_align, so a set value is always read back.
    var horizontalAlign: String
        get() = _horizontalAlign ?: _horizontalAlignment ?: "default"
        set(value) {
            _horizontalAlign = value
        }
    var verticalAlign: String
        get() = _verticalAlign ?: _verticalAlignment ?: "default"
        set(value) {
            _verticalAlign = value
        }

    // This tests the raw field and not the property, because the background getter never returns
    // null.
    fun isBackgroundNotNull(): Boolean {
        return _background != null
    }

    val childList: List<BffWidgetWrapper>
        get() = children
    // Only HORIZONTAL counts as a row, so DEFAULT and every other direction give false.
    val isRowContainer: Boolean
        get() = direction == BffStackDirection.HORIZONTAL

    fun isChildrenNotNull(): Boolean {
        return _children != null
    }

    // Both sides are read through the getter, so a missing child list counts as empty. Example: if
    // widget has no children and this stack has two, the lists differ and this stack's _children
    // becomes an empty list, not null, so isChildrenNotNull then returns true.
    fun mergeChildren(widget: BffStack): BffStack {
        if (widget.children != children) {
            children = widget.children
        }
        return this
    }

    override fun mergeStyle(widget: BffStack): BffStack {
        return this
    }

    // The style step runs first and returns this unchanged, so the parameter merge is applied to
    // this stack. Children are not part of it.
    override fun mergeAll(widget: BffStack): BffStack {
        return mergeStyle(widget).mergeParameters(widget)
    }

    // A null field on the incoming widget leaves the matching value here unchanged, so the merge
    // only overrides. It returns this, which lets calls be chained.
    override fun mergeParameters(widget: BffStack): BffStack {
        widget._width?.let { width = it }
        widget._height?.let { height = it }
        widget._minWidth?.let { minWidth = it }
        widget._minHeight?.let { minHeight = it }
        widget._maxWidth?.let { maxWidth = it }
        widget._maxHeight?.let { maxHeight = it }
        widget._columnGap?.let { columnGap = it }
        widget._rowGap?.let { rowGap = it }
        widget._padding?.let { padding = it }
        // The border is the one field merged rather than replaced. It starts from a copy of the
        // current border, or from a fresh BffBorder when none is set, and layers the incoming
        // border onto it.
        widget._border?.let { border = border.copy().merge(it) }
        widget._background?.let { background = it }
        widget._shadow?.let { shadow = it }
        widget._margin?.let { margin = it }
        widget._direction?.let { direction = it }
        widget._horizontalAlign?.let { horizontalAlign = it }
        // The legacy vertical_alignment value is applied first and vertical_align second. If the
        // incoming widget has both, the newer key wins.
        widget._verticalAlignment?.let { verticalAlign = it }
        widget._verticalAlign?.let { verticalAlign = it }
        widget._clickable?.let { clickable = it }
        widget._scrollable?.let { scrollable = it }
        widget._flexWrap?.let { flexWrap = it }
        return this
    }

    // The string shows the raw backing fields, so unset values appear as null and not as their
    // getter defaults.
    override fun toString(): String {
        return "BffStack(_width=$_width, _height=$_height, _minWidth=$_minWidth, _minHeight=$_minHeight, _maxWidth=$_maxWidth, _maxHeight=$_maxHeight, _rowGap=$_rowGap, _columnGap=$_columnGap, _padding=$_padding, _margin=$_margin, _border=$_border, _background=$_background, _shadow=$_shadow, _children=$_children, _direction=$_direction, _horizontalAlignment=$_horizontalAlignment, _verticalAlignment=$_verticalAlignment, _clickable=$_clickable, _scrollable=$_scrollable, _flexWrap=$_flexWrap, _horizontalAlign=$_horizontalAlign, _verticalAlign=$_verticalAlign)"
    }
}
