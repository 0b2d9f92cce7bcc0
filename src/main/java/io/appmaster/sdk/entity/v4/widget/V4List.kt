/*
 * Holds a list widget's layout settings, each kept in a nullable backing field so that "not set"
 * can be told apart from a value. The public properties read the backing field and fall back to
 * fixed defaults when it is null. `merge` copies every setting the other list has set, and
 * `mergeIfNull` copies only the settings this list lacks; both then pass the widget on to the base
 * class.
 */
package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only the nullable backing fields are constructor properties, so they alone are serialized under
 * these names.
 */
@Serializable
data class V4List(
    @SerialName("direction")
    private var _direction: V4Direction? = null,

    @SerialName("gap")
    private var _gap: Int? = null,

    @SerialName("horizontal_alignment")
    private var _horizontalAlign: V4HorizontalAlign? = null,

    @SerialName("vertical_alignment")
    private var _verticalAlign: V4VerticalAlign? = null,

    @SerialName("scrollable")
    private var _scrollable: Boolean? = null,

    @SerialName("reversed")
    private var _reversed: Boolean? = null

) : V4BaseWidget() {
    /**
     * Defaults are returned but never stored, so a backing field that was never set stays null.
     */
    private fun defaultDirection() = V4Direction.VERTICAL
    private fun defaultGap() = 12

    private fun defaultHorizontalAlign() = V4HorizontalAlign.START

    private fun defaultVerticalAlign() = V4VerticalAlign.TOP

    private fun defaultReversed() = false
    private fun defaultScrollable() = false


    /**
     * Any set, even to the default value, stores a non-null value, which marks the setting as
     * explicitly set.
     */
    var direction: V4Direction
        get() = _direction ?: defaultDirection()
        set(value) {
            _direction = value
        }

    var gap: Int
        get() = _gap ?: defaultGap()
        set(value) {
            _gap = value
        }

    var horizontalAlign: V4HorizontalAlign
        get() = _horizontalAlign ?: defaultHorizontalAlign()
        set(value) {
            _horizontalAlign = value
        }

    var verticalAlign: V4VerticalAlign
        get() = _verticalAlign ?: defaultVerticalAlign()
        set(value) {
            _verticalAlign = value
        }

    var reversed: Boolean
        get() = _reversed ?: defaultReversed()
        set(value) {
            _reversed = value
        }

    var scrollable: Boolean
        get() = _scrollable ?: defaultScrollable()
        set(value) {
            _scrollable = value
        }

    /**
     * Data-class equality compares the six backing fields, so an unset gap differs from a gap set
     * to 12. A widget that is not a `V4List` throws `ClassCastException`.
     */
    override fun isEqual(widget: V4BaseWidget): Boolean {
        return (widget as V4List) == this && super.isEqual(widget)
    }

    override fun merge(widget: V4BaseWidget): V4BaseWidget {
        widget as V4List
        // Only settings the other list has set overwrite this one: with this gap 8, another gap of
        // null keeps 8, while another gap of 20 gives 20.
        widget._direction?.let { direction = it }
        widget._gap?.let { gap = it }
        widget._horizontalAlign?.let { horizontalAlign = it }
        widget._verticalAlign?.let { verticalAlign = it }
        widget._reversed?.let { reversed = it }
        widget._scrollable?.let { scrollable = it }

        return super.merge(widget)
    }

    override fun mergeIfNull(widget: V4BaseWidget): V4BaseWidget {
        widget as V4List
        // Tests the raw fields, because the getters never return null and would make every setting
        // look set.
        if (_direction == null && widget._direction != null) {
            direction = widget.direction
        }
        if (_gap == null && widget._gap != null) {
            gap = widget.gap
        }

        if (_horizontalAlign == null && widget._horizontalAlign != null)
            horizontalAlign = widget.horizontalAlign
        if (_verticalAlign == null && widget._verticalAlign != null)
            verticalAlign = widget.verticalAlign
        if (_reversed == null && widget._reversed != null)
            reversed = widget.reversed
        if (_scrollable == null && widget._scrollable != null)
            scrollable = widget.scrollable
        // The base-class merge runs only after all list settings are filled.
        return super.mergeIfNull(widget)
    }
}
