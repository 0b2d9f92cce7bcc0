/*
 * Holds a grid layout widget's settings as a serializable data class: each setting is stored in a
 * nullable backing field and exposed through a non-null property that falls back to a default when
 * unset. Keeping null as "not set" lets merge overwrite only with the other grid's set fields, and
 * lets mergeIfNull fill only this grid's gaps. Both merges then hand over to the base widget.
 */
package io.appmaster.sdk.entity.v4.widget

import io.appmaster.sdk.entity.v4.widget.attribute.V4Size
import io.appmaster.sdk.entity.v4.widget.attribute.V4Unit
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Suppress("unused")
@Serializable
data class V4Grid(
    @SerialName("direction")
    private var _direction: V4Direction? = null,
    @SerialName("col_gap")
    private var _colGap: Int? = null,
    @SerialName("row_gap")
    private var _rowGap: Int? = null,
    @SerialName("type")
    private var _type: V4GridType? = null,
    @SerialName("cell_count")
    private var _cellCount: Int? = null,
    @SerialName("min_cell_width")
    private var _minCellWidth: V4Size? = null,
    @SerialName("horizontal_alignment")
    private var _horizontalAlign: V4HorizontalAlign? = null,
    @SerialName("vertical_alignment")
    private var _verticalAlign: V4VerticalAlign? = null,
    @SerialName("scrollable")
    private var _scrollable: Boolean? = null,
    @SerialName("reversed")
    private var _reversed: Boolean? = null,
) : V4BaseWidget() {

    /**
     * The getter reports VERTICAL while unset, but the setter always stores. Assigning even the
     * default marks the field as set, so it is serialized and takes part in merges.
     */
    var direction: V4Direction
        get() = _direction ?: V4Direction.VERTICAL
        set(value) {
            _direction = value
        }

    var colGap: Int
        get() = _colGap ?: 0
        set(value) {
            _colGap = value
        }

    var rowGap: Int
        get() = _rowGap ?: 0
        set(value) {
            _rowGap = value
        }

    var type: V4GridType
        get() = _type ?: V4GridType.FIXED
        set(value) {
            _type = value
        }

    /**
     * Falls back to 2 when unset. Neither getter nor setter checks the range, so zero or negative
     * counts are kept as given.
     */
    var cellCount: Int
        get() = _cellCount ?: 2
        set(value) {
            _cellCount = value
        }

    /**
     * While unset, each read builds a fresh 150-point size rather than a shared instance.
     */
    var minCellWidth: V4Size
        get() = _minCellWidth ?: V4Size(150.0, V4Unit.POINT)
        set(value) {
            _minCellWidth = value
        }

    var horizontalAlign: V4HorizontalAlign
        get() = _horizontalAlign ?: V4HorizontalAlign.START
        set(value) {
            _horizontalAlign = value
        }

    var verticalAlign: V4VerticalAlign
        get() = _verticalAlign ?: V4VerticalAlign.TOP
        set(value) {
            _verticalAlign = value
        }

    var scrollable: Boolean
        get() = _scrollable ?: false
        set(value) {
            _scrollable = value
        }

    var reversed: Boolean
        get() = _reversed ?: false
        set(value) {
            _reversed = value
        }

    /**
     * The cast throws ClassCastException for a widget that is not a V4Grid. Data-class equality
     * compares only the ten backing fields, so an unset direction differs from one set to
     * VERTICAL. State held by the base class is checked through super.isEqual.
     */
    override fun isEqual(widget: V4BaseWidget): Boolean {
        return (widget as V4Grid == this) && super.isEqual(widget)
    }

    /**
     * The other grid wins for every field it has set. For example, this colGap 8 with other unset
     * stays 8, while other 4 gives 4. Checks use the backing fields so that the other grid's
     * defaults are never copied in.
     */
    override fun merge(widget: V4BaseWidget): V4BaseWidget {
        val merged = widget as V4Grid
        if (merged._direction != null) {
            direction = merged.direction
        }
        if (merged._colGap != null) {
            colGap = merged.colGap
        }
        if (merged._rowGap != null) {
            rowGap = merged.rowGap
        }
        if (merged._type != null) {
            type = merged.type
        }
        if (merged._cellCount != null) {
            cellCount = merged.cellCount
        }
        if (merged._minCellWidth != null) {
            minCellWidth = merged.minCellWidth
        }
        if (merged._horizontalAlign != null) {
            horizontalAlign = merged.horizontalAlign
        }
        if (merged._verticalAlign != null) {
            verticalAlign = merged.verticalAlign
        }
        if (merged._reversed != null) {
            reversed = merged.reversed
        }
        if (merged._scrollable != null) {
            scrollable = merged.scrollable
        }
        return super.merge(widget)
    }

    /**
     * Copies a field only when this grid's field is unset and the other's is set. For example,
     * this colGap unset with other 4 gives 4, while this 8 with other 4 stays 8. If both are
     * unset, the field stays null and reads as 0.
     */
    override fun mergeIfNull(widget: V4BaseWidget): V4BaseWidget {
        val merged = widget as V4Grid
        if (_direction == null && merged._direction != null) {
            direction = merged.direction
        }
        if (_colGap == null && merged._colGap != null) {
            colGap = merged.colGap
        }
        if (_rowGap == null && merged._rowGap != null) {
            rowGap = merged.rowGap
        }
        if (_type == null && merged._type != null) {
            type = merged.type
        }
        if (_cellCount == null && merged._cellCount != null) {
            cellCount = merged.cellCount
        }
        if (_minCellWidth == null && merged._minCellWidth != null) {
            minCellWidth = merged.minCellWidth
        }
        if (_horizontalAlign == null && merged._horizontalAlign != null) {
            horizontalAlign = merged.horizontalAlign
        }
        if (_verticalAlign == null && merged._verticalAlign != null) {
            verticalAlign = merged.verticalAlign
        }
        if (_reversed == null && merged._reversed != null) {
            reversed = merged.reversed
        }
        if (_scrollable == null && merged._scrollable != null) {
            scrollable = merged.scrollable
        }
        return super.mergeIfNull(widget)
    }
}
