/*
 * Holds a container widget's layout settings in nullable serialized fields, so an absent JSON key
 * stays distinct from a set value, while the public properties return fixed defaults for unset
 * fields. merge copies every field the other container has set over this one; mergeIfNull only
 * fills fields still unset here. Both then pass to the base widget's version and return its
 * result.
 */
package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class V4Container(
    @SerialName("direction") private var _direction: V4Direction? = null,
    @SerialName("col_gap") private var _colGap: Int? = null,
    @SerialName("row_gap") private var _rowGap: Int? = null,
    @SerialName("horizontal_alignment") private var _horizontalAlign: V4HorizontalAlign? = null,
    @SerialName("vertical_alignment") private var _verticalAlign: V4VerticalAlign? = null,
    @SerialName("scrollable") private var _scrollable: V4Scrollable? = null,
    @SerialName("aspect_ratio") private var _aspectRatio: V4AspectRatio? = null,
) : V4BaseWidget() {

    var direction: V4Direction
        get() = _direction ?: V4Direction.HORIZONTAL
        set(value) { _direction = value }

    var colGap: Int
        get() = _colGap ?: 0
        set(value) { _colGap = value }

    var rowGap: Int
        get() = _rowGap ?: 0
        set(value) { _rowGap = value }

    var horizontalAlign: V4HorizontalAlign
        get() = _horizontalAlign ?: V4HorizontalAlign.START
        set(value) { _horizontalAlign = value }

    var verticalAlign: V4VerticalAlign
        get() = _verticalAlign ?: V4VerticalAlign.TOP
        set(value) { _verticalAlign = value }

    var scrollable: V4Scrollable
        get() = _scrollable ?: V4Scrollable.NONE
        set(value) { _scrollable = value }

    /**
     * When unset, each read builds a new default V4AspectRatio without storing it, so _aspectRatio
     * stays null.
     */
    var aspectRatio: V4AspectRatio
        get() = _aspectRatio ?: V4AspectRatio()
        set(value) { _aspectRatio = value }

    /**
     * With the field unset, the argument wins: directionOrDefault(VERTICAL) returns VERTICAL, and
     * no argument gives HORIZONTAL.
     */
    fun directionOrDefault(direction: V4Direction? = null) = _direction ?: direction ?: V4Direction.HORIZONTAL

    override fun isEqual(widget: V4BaseWidget): Boolean {
        // The cast throws ClassCastException for any other widget type. Data-class equality
        // compares only the seven constructor fields, so super.isEqual covers the base state.
        return (widget as V4Container) == this && super.isEqual(widget)
    }

    override fun merge(widget: V4BaseWidget): V4BaseWidget {
        widget as V4Container
        // Only fields set on the other widget overwrite. If it has colGap 8 and rowGap null,
        // colGap becomes 8 and rowGap keeps its value.
        widget._scrollable?.let { scrollable = it }
        widget._direction?.let { direction = it }
        widget._colGap?.let { colGap = it }
        widget._rowGap?.let { rowGap = it }
        widget._horizontalAlign?.let { horizontalAlign = it }
        widget._verticalAlign?.let { verticalAlign = it }
        widget._aspectRatio?.let { aspectRatio = it }
        return super.merge(widget)
    }

    override fun mergeIfNull(widget: V4BaseWidget): V4BaseWidget {
        widget as V4Container
        // Tests raw fields, not the getters, so an explicitly set value is kept even when it
        // equals the default.
        if (_scrollable == null && widget._scrollable != null) {
            scrollable = widget.scrollable
        }
        if (_direction == null && widget._direction != null) {
            direction = widget.direction
        }
        if (_colGap == null && widget._colGap != null) {
            colGap = widget.colGap
        }
        if (_rowGap == null && widget._rowGap != null) {
            rowGap = widget.rowGap
        }
        if (_horizontalAlign == null && widget._horizontalAlign != null) {
            horizontalAlign = widget.horizontalAlign
        }
        if (_verticalAlign == null && widget._verticalAlign != null) {
            verticalAlign = widget.verticalAlign
        }
        if (_aspectRatio == null && widget._aspectRatio != null) {
            aspectRatio = widget.aspectRatio
        }
        return super.mergeIfNull(widget)
    }
}
