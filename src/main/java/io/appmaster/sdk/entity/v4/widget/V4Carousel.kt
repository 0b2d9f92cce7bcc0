/*
 * Holds a carousel widget's settings as read by kotlinx.serialization, with each JSON key mapped
 * to a private nullable field. The public properties read those fields with a default when a key
 * was absent, and their setters always store a non-null value. Null therefore means "not
 * specified", and merge and mergeIfNull depend on this to decide which fields to copy. Equality
 * uses the data-class fields together with the base widget's own check.
 */
package io.appmaster.sdk.entity.v4.widget

import io.appmaster.sdk.entity.v4.widget.attribute.V4Border
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class V4Carousel(
    @SerialName("direction") private var _direction: V4Direction? = null,
    @SerialName("padding_start") private var _paddingStart: Int? = null,
    @SerialName("padding_end") private var _paddingEnd: Int? = null,
    @SerialName("effect") private var _effect: V4CarouselEffect? = null,
    @SerialName("gap") private var _gap: Int? = null,
    @SerialName("autoplay_interval") private var _autoplayInterval: Long? = null,
    @SerialName("pagination_type") private var _paginationType: V4CarouselPaginationType? = null,
    @SerialName("pagination_placement") private var _paginationPlacement: V4CarouselPaginationPlacement? = null,
    @SerialName("pagination_color") private var _paginationColor: String? = null,
    @SerialName("slide_radius") private var _slideRadius: List<Int?>? = null,
    @SerialName("slide_border") private var _slideBorder: V4Border? = null,
    @SerialName("slides") private var _slides: List<V4CarouselImage>? = null,
    @SerialName("autoplay") private var _autoplay: Boolean? = null,
    @SerialName("loop") private var _loop: Boolean? = null,
) : V4BaseWidget() {
    /**
     * Each setter writes the backing field, so after any assignment the field counts as specified,
     * even if the value equals the default.
     */
    var slides: List<V4CarouselImage>
        get() = _slides.orEmpty()
        set(value) {
            _slides = value
        }
    /**
     * If the whole list is absent the getter returns emptyIntList. For example, stored [4, null,
     * 8] reads as [4, 0, 8]. Writing that list back replaces the null with a stored 0.
     */
    var slideRadius: List<Int>
        // Null radius entries fall back to 0
        get() = _slideRadius?.map { it ?: 0 } ?: emptyIntList
        set(value) {
            _slideRadius = value
        }
    /**
     * When unset, each read builds a new default V4Border that is never stored in _slideBorder.
     */
    var slideBorder: V4Border
        get() = _slideBorder ?: V4Border()
        set(value) {
            _slideBorder = value
        }
    var direction: V4Direction
        get() = _direction ?: V4Direction.HORIZONTAL
        set(value) {
            _direction = value
        }
    var gap: Int
        get() = _gap ?: 0
        set(value) {
            _gap = value
        }
    var autoplay: Boolean
        get() = _autoplay ?: false
        set(value) {
            _autoplay = value
        }
    /**
     * Defaults to 5_000 when the key is absent.
     */
    var autoplayInterval: Long
        get() = _autoplayInterval ?: 5_000L
        set(value) {
            _autoplayInterval = value
        }
    /**
     * Defaults to true, while autoplay defaults to false, so a carousel with neither key loops but
     * does not play by itself.
     */
    var loop: Boolean
        get() = _loop ?: true
        set(value) {
            _loop = value
        }
    var paginationType: V4CarouselPaginationType
        get() = _paginationType ?: V4CarouselPaginationType.DOT
        set(value) {
            _paginationType = value
        }
    var paginationPlacement: V4CarouselPaginationPlacement
        get() = _paginationPlacement ?: V4CarouselPaginationPlacement.BOTTOM
        set(value) {
            _paginationPlacement = value
        }
    var paginationColor: String
        get() = _paginationColor ?: "#00000034"
        set(value) {
            _paginationColor = value
        }
    var paddingStart: Int
        get() = _paddingStart ?: 0
        set(value) {
            _paddingStart = value
        }
    var paddingEnd: Int
        get() = _paddingEnd ?: 0
        set(value) {
            _paddingEnd = value
        }
    var effect: V4CarouselEffect
        get() = _effect ?: V4CarouselEffect.FADE
        set(value) {
            _effect = value
        }

    /**
     * The cast throws if the other widget is not a V4Carousel. Data-class equality compares the
     * raw nullable fields, so a missing gap and an explicit gap of 0 are unequal even though both
     * read as 0. The base fields are compared after that.
     */
    override fun isEqual(widget: V4BaseWidget): Boolean {
        return widget as V4Carousel == this && super.isEqual(widget)
    }

    /**
     * Copies every field the other carousel specified onto this one, replacing current values.
     * Fields that are null there are left unchanged. For example, if the other has only
     * loop=false, just loop changes. The cast throws for a non-carousel widget, and base fields
     * are merged last.
     */
    override fun merge(widget: V4BaseWidget): V4BaseWidget {
        widget as V4Carousel

        if (widget._direction != null) direction = widget.direction
        if (widget._paddingStart != null) paddingStart = widget.paddingStart
        if (widget._paddingEnd != null) paddingEnd = widget.paddingEnd
        if (widget._effect != null) effect = widget.effect

        if (widget._gap != null) gap = widget.gap
        if (widget._autoplayInterval != null) autoplayInterval = widget.autoplayInterval
        if (widget._paginationType != null) paginationType = widget.paginationType
        if (widget._paginationPlacement != null) paginationPlacement = widget.paginationPlacement
        if (widget._paginationColor != null) paginationColor = widget.paginationColor
        // The value is read through the getter, so null radius entries arrive here as 0.
        if (widget._slideRadius != null) slideRadius = widget.slideRadius
        if (widget._slideBorder != null) slideBorder = widget.slideBorder
        if (widget._slides != null) slides = widget.slides
        if (widget._autoplay != null) autoplay = widget.autoplay
        if (widget._loop != null) loop = widget.loop
        return super.merge(widget)
    }

    /**
     * Fills only the fields this carousel leaves unset, so existing values always win. For
     * example, if this has gap=8 and the other has gap=4 and loop=false, gap stays 8 and loop
     * becomes false.
     */
    override fun mergeIfNull(widget: V4BaseWidget): V4BaseWidget {
        widget as V4Carousel

        if (_direction == null && widget._direction != null) direction = widget.direction
        if (_paddingStart == null && widget._paddingStart != null) paddingStart = widget.paddingStart
        if (_paddingEnd == null && widget._paddingEnd != null) paddingEnd = widget.paddingEnd
        if (_effect == null && widget._effect != null) effect = widget.effect

        if (_gap == null && widget._gap != null) gap = widget.gap
        if (_autoplayInterval == null && widget._autoplayInterval != null) autoplayInterval = widget.autoplayInterval
        if (_paginationType == null && widget._paginationType != null) paginationType = widget.paginationType
        if (_paginationPlacement == null && widget._paginationPlacement != null) paginationPlacement = widget.paginationPlacement
        if (_paginationColor == null && widget._paginationColor != null) paginationColor = widget.paginationColor
        if (_slideRadius == null && widget._slideRadius != null) slideRadius = widget.slideRadius
        if (_slideBorder == null && widget._slideBorder != null) slideBorder = widget.slideBorder
        if (_slides == null && widget._slides != null) slides = widget.slides
        if (_autoplay == null && widget._autoplay != null) autoplay = widget.autoplay
        if (_loop == null && widget._loop != null) loop = widget.loop
        return super.mergeIfNull(widget)
    }
}
