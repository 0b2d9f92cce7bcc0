/*
 * Describes a grid widget that is read from snake_case JSON keys into private nullable fields and
 * exposed through non-null properties that fall back to defaults when a key was absent. Merging
 * lays another grid over this one: each field the other grid actually set overwrites the local
 * value, and unset fields leave it alone. The receiver is changed in place and returned, so
 * chained merges keep working on the same instance. Children are read from JSON but are not
 * merged.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.widget.attribute.BffBackground
import io.appmaster.sdk.entity.widget.attribute.BffBorder
import io.appmaster.sdk.entity.widget.attribute.BffSize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffGrid(
    @SerialName("width") private var _width: BffSize? = null,
    @SerialName("height") private var _height: BffSize? = null,
    @SerialName("padding") private var _padding: List<Int>? = null,
    @SerialName("margin") private var _margin: List<Int>? = null,
    @SerialName("border") private var _border: BffBorder? = null,
    @SerialName("background") private var _background: BffBackground? = null,
    @SerialName("children") private var _children: List<BffWidgetWrapper>? = null,
    @SerialName("col_spacing") private var _colSpacing: Int? = null,
    @SerialName("columns") private var _itemsPerRow: Int? = null,
    @SerialName("row_spacing") private var _rowSpacing: Int? = null
) : BffBaseWidget<BffGrid>() {

    /**
     * Ignores the argument and returns this, so mergeAll comes down to mergeParameters alone.
     */
    override fun mergeStyle(widget: BffGrid): BffGrid = this

    override fun mergeAll(widget: BffGrid): BffGrid =
        mergeStyle(widget).mergeParameters(widget)

    override fun mergeParameters(widget: BffGrid): BffGrid {
        // Tests the backing field rather than the property because the getter never yields null;
        // this tells an omitted value apart from one explicitly set to its default.
        if (widget._width != null) {
            width = widget.width
        }
        if (widget._height != null) {
            height = widget.height
        }
        if (widget._padding != null) {
            padding = widget.padding
        }
        if (widget._border != null) {
            // Unlike the other fields, the border is combined rather than replaced: the current
            // border, or a fresh BffBorder if unset, is copied and merged with the incoming one.
            border = border.copy().merge(widget.border)
        }
        if (widget._background != null) {
            background = widget.background
        }
        if (widget._margin != null) {
            margin = widget.margin
        }
        if (widget._itemsPerRow != null) {
            // Example: if this grid has no column count (it reads as 2) and the incoming grid sets
            // 3, this becomes 3; if the incoming value is null, the local one stays.
            itemsPerRow = widget.itemsPerRow
        }
        if (widget._rowSpacing != null) {
            rowSpacing = widget.rowSpacing
        }
        if (widget._colSpacing != null) {
            colSpacing = widget.colSpacing
        }
        return this
    }

    // Accessors fall back to defaults when the value was not set.
    var background: BffBackground
        get() = this._background ?: BffBackground()
        set(value) {
            this._background = value
        }

    var border: BffBorder
        get() = this._border ?: BffBorder()
        set(value) {
            this._border = value
        }

    var children: List<BffWidgetWrapper>
        get() = this._children ?: emptyList()
        set(value) {
            this._children = value
        }

    var colSpacing: Int
        get() = this._colSpacing ?: 0
        set(value) {
            this._colSpacing = value
        }

    var height: BffSize
        get() = this._height ?: BffSize()
        set(value) {
            this._height = value
        }

    /**
     * Serialized under the key "columns"; an absent value reads as 2.
     */
    var itemsPerRow: Int
        get() = this._itemsPerRow ?: 2
        set(value) {
            this._itemsPerRow = value
        }

    var margin: List<Int>
        get() = this._margin ?: listOf(0, 0, 0, 0)
        set(value) {
            this._margin = value
        }

    var padding: List<Int>
        get() = this._padding ?: listOf(0, 0, 0, 0)
        set(value) {
            this._padding = value
        }

    var rowSpacing: Int
        get() = this._rowSpacing ?: 0
        set(value) {
            this._rowSpacing = value
        }

    var width: BffSize
        get() = this._width ?: BffSize()
        set(value) {
            this._width = value
        }
}
