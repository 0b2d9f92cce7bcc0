/*
 * Holds the settings of a circular progress widget as serializable data. Each attribute is stored
 * in a nullable field under its JSON key and is read through a property that supplies a default.
 * Assigning a property marks that attribute as set. merge copies every attribute the other widget
 * has set over this one, while mergeIfNull fills only the attributes this widget still lacks. Both
 * then pass on to the base widget, and equality is judged on the stored fields rather than the
 * defaulted values.
 */
package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Nullable backing properties record which attributes were set, so merge and mergeIfNull
// only copy those; the public properties expose them with defaults.
@Serializable
data class V4CircleProgress(
    @SerialName("initial_value") private var _value: Int? = null,
    @SerialName("min_value") private var _minValue: Int? = null,
    @SerialName("max_value") private var _maxValue: Int? = null,
    @SerialName("custom_units") private var _customUnits: String? = null,
    @SerialName("rail_color") private var _railColor: String? = null,
    @SerialName("progress_color") private var _progressColor: String? = null,
    @SerialName("progress_radius") private var _progressRadius: Int? = null,
    @SerialName("placement") private var _placement: V4CircleIndicatorPlacement? = null,
    @SerialName("position") private var _position: V4IndicatorPosition? = null,
    @SerialName("units") private var _units: V4IndicatorCustomUnits? = null,
    @SerialName("type") private var _type: V4CircleProgressType? = null,
    @SerialName("end_points") private var _endPoints: V4ProgressEndPoints? = null,
    @SerialName("stroke_width") private var _strokeWidth: Int? = null,
) : V4BaseWidget() {
    /**
     * Maps from the JSON key initial_value and is not clamped to minValue or maxValue, so a stored
     * 150 with the default max of 100 still reads as 150.
     */
    var value: Int
        get() = _value ?: 0
        set(value) {
            // Any assignment stores a non-null value, so the attribute then counts as set for
            // later merge and mergeIfNull calls, even if it equals the default.
            _value = value
        }

    var minValue: Int
        get() = _minValue ?: 0
        set(value) {
            _minValue = value
        }

    /**
     * An absent value reads as 100, and a stored 0 or -5 reads as 1. The raw field is left
     * unchanged; only reads are coerced.
     */
    var maxValue: Int
        get() = (_maxValue ?: 100).coerceAtLeast(1)
        set(value) {
            _maxValue = value
        }

    var customUnits: String
        get() = _customUnits ?: "Days"
        set(value) {
            _customUnits = value
        }

    var railColor: String
        get() = _railColor ?: "#EBEBEBFF"
        set(value) {
            _railColor = value
        }

    var progressColor: String
        get() = _progressColor ?: "#0075FFFF"
        set(value) {
            _progressColor = value
        }

    var progressRadius: Int
        get() = _progressRadius ?: 120
        set(value) {
            _progressRadius = value
        }

    var placement: V4CircleIndicatorPlacement
        get() = _placement ?: V4CircleIndicatorPlacement.NONE
        set(value) {
            _placement = value
        }

    var position: V4IndicatorPosition
        get() = _position ?: V4IndicatorPosition.LEFT
        set(value) {
            _position = value
        }

    var units: V4IndicatorCustomUnits
        get() = _units ?: V4IndicatorCustomUnits.CUSTOM
        set(value) {
            _units = value
        }

    var type: V4CircleProgressType
        get() = _type ?: V4CircleProgressType.CIRCLE
        set(value) {
            _type = value
        }

    var endPoints: V4ProgressEndPoints
        get() = _endPoints ?: V4ProgressEndPoints.ROUND
        set(value) {
            _endPoints = value
        }

    var strokeWidth: Int
        get() = _strokeWidth ?: 6
        set(value) {
            _strokeWidth = value
        }

    /**
     * The cast throws ClassCastException for any other widget type. Data class equality compares
     * only the constructor fields, so a widget with _strokeWidth null differs from one with an
     * explicit 6, although both read strokeWidth as 6.
     */
    override fun isEqual(widget: V4BaseWidget): Boolean =
        (widget as V4CircleProgress) == this && super.isEqual(widget)

    /**
     * Later values win here. Each attribute the incoming widget has set overwrites this one, and
     * unset ones leave it alone. The base class then merges its own fields and returns the result.
     */
    override fun merge(widget: V4BaseWidget): V4BaseWidget {
        (widget as V4CircleProgress).also {
            if (it._value != null) {
                value = it.value
            }
            if (it._minValue != null) {
                minValue = it.minValue
            }
            if (it._maxValue != null) {
                // Copies the coerced getter value, so an incoming _maxValue of 0 is stored here as
                // 1.
                maxValue = it.maxValue
            }
            if (it._customUnits != null) {
                customUnits = it.customUnits
            }
            if (it._railColor != null) {
                railColor = it.railColor
            }
            if (it._progressColor != null) {
                progressColor = it.progressColor
            }
            if (it._progressRadius != null) {
                progressRadius = it.progressRadius
            }
            if (it._placement != null) {
                placement = it.placement
            }
            if (it._position != null) {
                position = it.position
            }
            if (it._type != null) {
                type = it.type
            }
            if (it._units != null) {
                units = it.units
            }
            if (it._endPoints != null) {
                endPoints = it.endPoints
            }
            if (it._strokeWidth != null) {
                strokeWidth = it.strokeWidth
            }
        }
        return super.merge(widget)
    }

    /**
     * Fills gaps only. An attribute is copied when this widget has not set it and the other has,
     * so a value already set here survives, even one equal to the default.
     */
    override fun mergeIfNull(widget: V4BaseWidget): V4BaseWidget {
        (widget as V4CircleProgress).also {
            if (_value == null && it._value != null) {
                value = it.value
            }
            if (_minValue == null && it._minValue != null) {
                minValue = it.minValue
            }
            if (_maxValue == null && it._maxValue != null) {
                // As in merge, the coerced value is copied, so an incoming -3 arrives as 1.
                maxValue = it.maxValue
            }
            if (_customUnits == null && it._customUnits != null) {
                customUnits = it.customUnits
            }
            if (_railColor == null && it._railColor != null) {
                railColor = it.railColor
            }
            if (_progressColor == null && it._progressColor != null) {
                progressColor = it.progressColor
            }
            if (_progressRadius == null && it._progressRadius != null) {
                progressRadius = it.progressRadius
            }
            if (_placement == null && it._placement != null) {
                placement = it.placement
            }
            if (_position == null && it._position != null) {
                position = it.position
            }
            if (_type == null && it._type != null) {
                type = it.type
            }
            if (_units == null && it._units != null) {
                units = it.units
            }
            if (_endPoints == null && it._endPoints != null) {
                endPoints = it.endPoints
            }
            if (_strokeWidth == null && it._strokeWidth != null) {
                strokeWidth = it.strokeWidth
            }
        }
        return super.mergeIfNull(widget)
    }
}
