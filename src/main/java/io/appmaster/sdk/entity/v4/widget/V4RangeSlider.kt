/*
 * Describes a range slider widget as a serializable record whose fields map to nullable backing
 * properties, while the public properties read those fields through fixed fallbacks. Unset fields
 * stay null, so a slider can tell values that were given apart from defaults; merge and
 * mergeIfNull use that nullness to decide what to copy from another slider. merge overwrites each
 * field the other slider has set, mergeIfNull only fills fields still null here, and both then
 * defer to the base widget's version and return its result. Getters keep start and end at or above
 * minValue and step at or above one.
 */
package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only the constructor's underscored fields have backing storage, so they are what gets
 * serialized; the public properties below are computed and add nothing to the encoded form.
 */
@Serializable
data class V4RangeSlider(
    @SerialName(value = "value") private var _value: Double? = null,
    @SerialName(value = "start_value") private var _startValue: Double? = null,
    @SerialName(value = "end_value") private var _endValue: Double? = null,
    @SerialName(value = "min_value") private var _minValue: Double? = null,
    @SerialName(value = "max_value") private var _maxValue: Double? = null,
    @SerialName(value = "step") private var _step: Double? = null,
    @SerialName(value = "debounce") private var _debounce: Int? = null,

    @SerialName(value = "track_color") private var _trackColor: String? = null,
    @SerialName(value = "fill_color") private var _fillColor: String? = null,
    @SerialName(value = "track_radius") private var _trackRadius: List<Int>? = null,
    @SerialName(value = "track_height") private var _trackHeight: Int? = null,
    @SerialName(value = "thumb_size") private var _thumbSize: Int? = null,
    @SerialName(value = "thumb_color") private var _thumbColor: String? = null,
    @SerialName(value = "thumb_border_color") private var _thumbBorderColor: String? = null,
    @SerialName(value = "thumb_border_width") private var _thumbBorderWidth: Int? = null,
    @SerialName(value = "thumb_radius") private var _thumbRadius: List<Int>? = null,
): V4BaseWidget() {
    /**
     * Unlike the other settings, value has no fallback and can read as null.
     */
    var value: Double?
        get() = _value
        set(value) {
            _value = value
        }

    /**
     * Each getter below returns a fixed default while its field is null, and each setter stores
     * the given value, so after a set the default no longer applies.
     */
    var debounce: Int
        get() = _debounce ?: 0
        set(value) {
            _debounce = value
        }

    var trackColor: String
        get() = _trackColor ?: "#00000033"
        set(value) {
            _trackColor = value
        }

    var fillColor: String
        get() = _fillColor ?: "#0075FF"
        set(value) {
            _fillColor = value
        }

    // Falls back to the base widget's list when unset
    var trackRadius: List<Int>
        get() = _trackRadius ?: emptyIntList
        set(value) {
            _trackRadius = value
        }

    var trackHeight: Int
        get() = _trackHeight ?: 6
        set(value) {
            _trackHeight = value
        }

    var thumbSize: Int
        get() = _thumbSize ?: 20
        set(value) {
            _thumbSize = value
        }

    var thumbColor: String
        get() = _thumbColor ?: "#FFFFFF"
        set(value) {
            _thumbColor = value
        }

    var thumbBorderColor: String
        get() = _thumbBorderColor ?: "#0075FF"
        set(value) {
            _thumbBorderColor = value
        }

    var thumbBorderWidth: Int
        get() = _thumbBorderWidth ?: 2
        set(value) {
            _thumbBorderWidth = value
        }

    var thumbRadius: List<Int>
        get() = _thumbRadius ?: listOf(10, 10, 10, 10)
        set(value) {
            _thumbRadius = value
        }

    var minValue: Double
        get() = _minValue ?: 0.0
        set(value) {
            _minValue = value
        }

    var maxValue: Double
        get() = _maxValue ?: 100.0
        set(value) {
            _maxValue = value
        }

    /**
     * The fallback is clamped too, and only from below: with minValue 30 and no start set, this
     * reads 30 rather than 20, and with start -5 and minValue 0 it reads 0.
     */
    var startValue: Double
        get() = (_startValue ?: 20.0)
            .coerceAtLeast(minValue)
        set(value) {
            _startValue = value
        }

    /**
     * Clamped the same way as startValue, with 80 as the unset fallback.
     */
    var endValue: Double
        get() = (_endValue ?: 80.0)
            .coerceAtLeast(minValue)
        set(value) {
            _endValue = value
        }

    /**
     * A stored step under 1 reads as 1.0, so 0.25 becomes 1.0, while an unset step reads as 10.0.
     */
    var step: Double
        get() = _step?.coerceAtLeast(1.0) ?: 10.0
        set(value) {
            _step = value
        }

    /**
     * The cast throws for any other widget type. Data class equality covers only the constructor
     * fields, so the base widget's own state is checked by super.isEqual.
     */
    override fun isEqual(widget: V4BaseWidget): Boolean {
        return widget as V4RangeSlider == this && super.isEqual(widget)
    }

    /**
     * Inside with, an unqualified name such as minValue resolves to the other slider, so each line
     * copies the other's value into this one, but only when the other's field is non-null.
     */
    override fun merge(widget: V4BaseWidget): V4BaseWidget {
        with(widget as V4RangeSlider) {
            // Copies go through the other's getter, which for a non-null field returns that field,
            // except that step is clamped: a step of 0.5 arrives here as 1.0.
            _value?.let { this@V4RangeSlider.value = this.value }
            _minValue?.let { this@V4RangeSlider.minValue = minValue }
            _maxValue?.let { this@V4RangeSlider.maxValue = maxValue }
            // Start and end copy the raw field, so the minValue clamp is applied on later reads
            // against this slider's minValue rather than fixed now.
            _startValue?.let { this@V4RangeSlider._startValue = it }
            _endValue?.let { this@V4RangeSlider._endValue = it }
            _step?.let { this@V4RangeSlider.step = step }
            _debounce?.let { this@V4RangeSlider.debounce = debounce }

            _trackColor?.let { this@V4RangeSlider.trackColor = trackColor }
            _fillColor?.let { this@V4RangeSlider.fillColor = fillColor }
            _trackColor?.let { this@V4RangeSlider.trackColor = trackColor }
            _trackRadius?.let { this@V4RangeSlider.trackRadius = trackRadius }
            _trackHeight?.let { this@V4RangeSlider.trackHeight = trackHeight }
            _thumbSize?.let { this@V4RangeSlider.thumbSize = thumbSize }
            _thumbColor?.let { this@V4RangeSlider.thumbColor = thumbColor }
            _thumbBorderColor?.let { this@V4RangeSlider._thumbBorderColor = it }
            _thumbBorderWidth?.let { this@V4RangeSlider.thumbBorderWidth = thumbBorderWidth }
            _thumbRadius?.let { this@V4RangeSlider.thumbRadius = thumbRadius }
        }
        // The slider fields are updated before the base widget merges its own state, and the base
        // result is what the caller gets back.
        return super.merge(widget)
    }

    /**
     * Each field is taken from the other slider only when this one's field is null and the other's
     * is not, so anything already set here is kept.
     */
    override fun mergeIfNull(widget: V4BaseWidget): V4BaseWidget {
        with(widget as V4RangeSlider) {
            if (this@V4RangeSlider._value == null && _value != null)
                this@V4RangeSlider.value = this.value
            if (this@V4RangeSlider._minValue == null && _minValue != null)
                this@V4RangeSlider.minValue = minValue
            if (this@V4RangeSlider._maxValue == null && _maxValue != null)
                this@V4RangeSlider.maxValue = maxValue
            // The raw field is copied, so the clamp against minValue applies later on reads.
            if (this@V4RangeSlider._startValue == null)
                this._startValue?.let { this@V4RangeSlider._startValue = it }
            if (this@V4RangeSlider._endValue == null)
                this._endValue?.let { this@V4RangeSlider._endValue = it }
            if (this@V4RangeSlider._step == null && _step != null)
                this@V4RangeSlider.step = step
            if (this@V4RangeSlider._debounce == null && _debounce != null)
                this@V4RangeSlider.debounce = debounce

            if (this@V4RangeSlider._fillColor == null && _fillColor != null)
                this@V4RangeSlider.fillColor = fillColor

            if (this@V4RangeSlider._trackColor == null && _trackColor != null)
                this@V4RangeSlider.trackColor = trackColor
            if (this@V4RangeSlider._trackHeight == null && _trackHeight != null)
                this@V4RangeSlider.trackHeight = this.trackHeight
            if (this@V4RangeSlider._trackRadius == null && _trackRadius != null)
                this@V4RangeSlider.trackRadius = this.trackRadius
            if (this@V4RangeSlider._thumbSize == null && _thumbSize != null)
                this@V4RangeSlider.thumbSize = this.thumbSize
            if (this@V4RangeSlider._thumbColor == null && _thumbColor != null)
                this@V4RangeSlider.thumbColor = thumbColor
            if (this@V4RangeSlider._thumbBorderColor == null)
                this._thumbBorderColor?.let { this@V4RangeSlider._thumbBorderColor = it }
            if (this@V4RangeSlider._thumbBorderWidth == null && _thumbBorderWidth != null)
                this@V4RangeSlider.thumbBorderWidth = thumbBorderWidth
            if (this@V4RangeSlider._thumbRadius == null && _thumbRadius != null)
                this@V4RangeSlider.thumbRadius = thumbRadius
        }

        // As in merge, the base widget fills its own unset state last and its result is returned.
        return super.mergeIfNull(widget)
    }

}
