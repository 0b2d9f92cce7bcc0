/*
 * A serializable box widget stores content alignment and scroll mode as nullable backing fields,
 * and its public properties return defaults when those fields are null. merge overwrites this
 * box's fields with any non-null fields of the other box. mergeIfNull fills only the fields that
 * are still null here. Both then hand off to the base widget.
 */
package io.appmaster.sdk.entity.v4.widget

import io.appmaster.sdk.entity.v4.widget.attribute.V4ImagePosition
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class V4Box(
    @SerialName("content_alignment")
    private var _contentAlignment: V4ImagePosition? = null,
    @SerialName("scrollable")
    private var _scrollable: V4Scrollable? = null,
) : V4BaseWidget() {
    /**
     * The alignment of the box.
     */
    var contentAlignment: V4ImagePosition
        get() = _contentAlignment ?: V4ImagePosition()
        set(value) {
            _contentAlignment = value
        }

    /**
     * The scrollable parameter.
     */
    var scrollable: V4Scrollable
        get() = _scrollable ?: V4Scrollable.NONE
        set(value) {
            _scrollable = value
        }

    override fun isEqual(widget: V4BaseWidget) =
        (widget as V4Box) == this && super.isEqual(widget)

    override fun merge(widget: V4BaseWidget): V4BaseWidget {
        // Throws ClassCastException if the argument is not a V4Box.
        widget as V4Box

        widget._scrollable?.let { scrollable = it }
        widget._contentAlignment?.let { contentAlignment = it }

        return super.merge(widget)
    }

    override fun mergeIfNull(widget: V4BaseWidget): V4BaseWidget {
        widget as V4Box

        // The Elvis branch runs only when this field is null, so existing values are kept and the
        // other box's value is copied only if it is non-null.
        _scrollable ?: widget._scrollable?.let { scrollable = it }
        _contentAlignment ?: widget._contentAlignment?.let { contentAlignment = it }

        return super.mergeIfNull(widget)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is V4Box) return false
        if (_contentAlignment != other._contentAlignment) return false
        return _scrollable === other._scrollable
    }

    override fun hashCode(): Int {
        // Kotlin's nullable hashCode gives 0 for null, so unset fields still hash.
        var result = _contentAlignment.hashCode()
        result = 31 * result + _scrollable.hashCode()
        return result
    }
}
