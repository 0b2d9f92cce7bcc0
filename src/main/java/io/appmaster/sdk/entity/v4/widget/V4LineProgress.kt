/*
 * A serializable model of a line-shaped progress indicator: a current value within a min and max
 * range, colours, corner radii, indicator placement and size. Each setting is held twice: as a
 * nullable private field filled from JSON or a setter, and as a public property that substitutes a
 * default whenever the field is null. merge and mergeIfNull copy settings from another instance of
 * the same class according to which fields are null, then hand off to the base widget's version of
 * the same call.
 */
package io.appmaster.sdk.entity.v4.widget

import io.appmaster.sdk.entity.v4.widget.attribute.V4Size
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The constructor fields default to null, so keys missing from the JSON stay null and can be told
 * apart from explicit values. The defaults live only in the getters below.
 */
@Serializable
data class V4LineProgress(
    @SerialName("initial_value")

    private var _value: Int? = null,
    @SerialName("min_value")
    private var _minValue:Int? = null,
    @SerialName("max_value")
    private var _maxValue:Int? = null,
    @SerialName("custom_units")
    private var _customUnits:String? = null,
    @SerialName("rail_color")
    private var _railColor:String? = null,
    @SerialName("progress_color")
    private var _progressColor:String? = null,
    @SerialName("progress_radius")
    private var _progressRadius:List<Int>? = null,
    @SerialName("placement")
    private var _placement: V4IndicatorPlacement? = null,
    @SerialName("position")
    private var _position: V4IndicatorPosition? = null,

    @SerialName("gap")
    private var _gap: Int? = null,

    @SerialName("units")
    private var _units: V4IndicatorCustomUnits? = null,
    @SerialName("indicator_width")
    private var _indicatorWidth: V4Size? = null,
    @SerialName("progress_height2")
    private var _progressHeight:Int? = null,

) : V4BaseWidget() {

    /**
     * Setters always store a non-null value, so once a property is assigned it counts as set for
     * merge and mergeIfNull, even if the value equals the default.
     */
    var value: Int
        get() = _value ?: 0
        set(value) { _value = value}

    var minValue: Int
        get() = _minValue ?: 0
        set(value) { _minValue = value}

    /**
     * Reading clamps, storing does not: an unset field reads 100, and a stored 0 or -5 reads 1.
     * Because merge copies through this getter, a source with _maxValue = 0 leaves 1 stored here.
     */
    var maxValue: Int
        get() = (_maxValue ?: 100).coerceAtLeast(1)
        set(value) { _maxValue = value }

    var customUnits: String
        get() = _customUnits ?: "Days"
        set(value) { _customUnits = value }

    var railColor: String
        get() = _railColor ?: "#EBEBEBFF"
        set(value) { _railColor = value }

    var progressColor: String
        get() = _progressColor ?: "#0075FFFF"
        set(value) { _progressColor = value}

    var progressRadius: List<Int>
        get() = _progressRadius ?: emptyIntList
        set(value) { _progressRadius = value}

    var placement: V4IndicatorPlacement
        get() = _placement ?: V4IndicatorPlacement.NONE
        set(value) { _placement = value }

    var position: V4IndicatorPosition
        get() = _position ?: V4IndicatorPosition.LEFT
        set(value) { _position = value }

    var gap: Int
        get() = _gap ?: 0
        set(value) { _gap = value }

    var units: V4IndicatorCustomUnits
        get() = _units ?: V4IndicatorCustomUnits.NONE
        set(value) { _units = value }

    var indicatorWidth: V4Size
        get() = _indicatorWidth ?: V4Size()
        set(value) { _indicatorWidth = value }

    var progressHeight: Int
        get() = _progressHeight ?: 6
        set(value) { _progressHeight = value }

    /**
     * The cast throws if the argument is a different widget class. Data-class equality compares
     * only the constructor fields, so an unset field (null) and one set to its default (such as 0)
     * are not equal.
     */
    override fun isEqual(widget: V4BaseWidget): Boolean {
        return (widget as V4LineProgress) == this && super.isEqual(widget)
    }

    /**
     * Overwrites every field the argument has set and leaves the rest alone. Values are read
     * through the getters, so they equal the raw fields except maxValue, which arrives clamped.
     * The base class merge runs last, and its result is returned.
     */
    override fun merge(widget: V4BaseWidget) : V4BaseWidget{
        val progress = widget as V4LineProgress

        if(progress._value != null) { value = progress.value}
        if( progress._minValue != null) { minValue = progress.minValue}
        if( progress._maxValue != null) { maxValue = progress.maxValue }
        if( progress._customUnits != null) { customUnits = progress.customUnits}
        if( progress._railColor != null) { railColor = progress.railColor }
        if( progress._progressColor != null) { progressColor = progress.progressColor }
        if( progress._progressRadius != null) { progressRadius = progress.progressRadius }
        if( progress._placement != null) { placement = progress.placement }
        if( progress._position != null) { position = progress.position }
        if( progress._gap != null) { gap = progress.gap }
        if( progress._units != null) { units = progress.units }
        if( progress._progressHeight != null) { progressHeight = progress.progressHeight}
        if( progress._indicatorWidth != null) { indicatorWidth = progress.indicatorWidth}
        return super.merge(widget)
    }

    /**
     * Fills only the fields still null here, so values already present win even if they equal a
     * default. Example: with _gap null here and 4 on the argument, gap becomes 4. With _gap 0
     * here, it stays 0.
     */
    override fun mergeIfNull(widget: V4BaseWidget) : V4BaseWidget{
        val progress = widget as V4LineProgress
        if(_value == null && progress._value != null) { value = progress.value}
        if(_minValue == null && progress._minValue != null) { minValue = progress.minValue}
        if(_maxValue == null && progress._maxValue != null) { maxValue = progress.maxValue }
        if(_customUnits == null && progress._customUnits != null) { customUnits = progress.customUnits}
        if(_railColor == null && progress._railColor != null) { railColor = progress.railColor }
        if(_progressColor == null && progress._progressColor != null) { progressColor = progress.progressColor }
        if(_progressRadius == null && progress._progressRadius != null) { progressRadius = progress.progressRadius }
        if(_placement == null &&  progress._placement != null) { placement = progress.placement }
        if(_position == null &&  progress._position != null) { position = progress.position }
        if(_gap == null && progress._gap != null) { gap = progress.gap }
        if(_units == null && progress._units != null) { units = progress.units }
        if(_progressHeight == null && progress._progressHeight != null) { progressHeight = progress.progressHeight}
        if(_indicatorWidth == null && progress._indicatorWidth != null) { indicatorWidth = progress.indicatorWidth}
        return super.mergeIfNull(widget)
    }


}
