/*
 * Holds a deserialized size record and turns it into V4Size values. It has six nullable values,
 * each paired with a unit, under snake_case JSON keys. Each to* method builds a V4Size only when
 * both the value and its unit are present, and returns null otherwise. The public getters replace
 * a missing value with -1 and a missing unit with V4Unit.POINT. toV4Size compares those defaulted
 * getters but returns the raw nullable field.
 */
package io.appmaster.sdk.entity.bps.companents

import io.appmaster.sdk.entity.v4.widget.attribute.V4Size
import io.appmaster.sdk.entity.v4.widget.attribute.V4Unit
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BpsSizeV4(
    @SerialName("width")
    private val _width: Int? = null,
    @SerialName("width_unit")
    private val _widthUnit: V4Unit? = null,
    @SerialName("height")
    private val _height: Int? = null,
    @SerialName("height_unit")
    private val _heightUnit: V4Unit? = null,
    @SerialName("min_width")
    private val _minWidth: Int? = null,
    @SerialName("min_width_unit")
    private val _minWidthUnit: V4Unit? = null,
    @SerialName("min_height")
    private val _minHeight: Int? = null,
    @SerialName("min_height_unit")
    private val _minHeightUnit: V4Unit? = null,
    @SerialName("max_width")
    private val _maxWidth: Int? = null,
    @SerialName("max_width_unit")
    private val _maxWidthUnit: V4Unit? = null,
    @SerialName("max_height")
    private val _maxHeight: Int? = null,
    @SerialName("max_height_unit")
    private val _maxHeightUnit: V4Unit? = null,
) {

    // Returns the raw value of the larger of width and height
    fun toV4Size(): Int? {
        // The comparison uses the defaulted getters, so a missing side counts as -1. For example,
        // width null and height 50 gives -1 > 50, which is false, so 50 is returned. A tie returns
        // the height. When both are null, the result is null.
        return if (width > height) {
            _width
        } else {
            _height
        }
    }

    fun toHeight(): V4Size? {
        // Both null checks are needed because the getters would otherwise turn a missing unit into
        // POINT or a missing value into -1. The Int is widened to Double for V4Size.
        return if (_height != null && _heightUnit != null) {
            V4Size(height.toDouble(), heightUnit)
        } else {
            null
        }
    }

    fun toWidth(): V4Size? {
        return if (_width != null && _widthUnit != null) {
            V4Size(width.toDouble(), widthUnit)
        } else {
            null
        }
    }

    fun toMinHeight(): V4Size? {
        return if (_minHeight != null && _minHeightUnit != null) {
            V4Size(minHeight.toDouble(), minHeightUnit)
        } else {
            null
        }
    }

    fun toMinWidth(): V4Size? {
        return if (_minWidth != null && _minWidthUnit != null) {
            V4Size(minWidth.toDouble(), minWidthUnit)
        } else {
            null
        }
    }

    fun toMaxHeight(): V4Size? {
        return if (_maxHeight != null && _maxHeightUnit != null) {
            V4Size(maxHeight.toDouble(), maxHeightUnit)
        } else {
            null
        }
    }

    fun toMaxWidth(): V4Size? {
        return if (_maxWidth != null && _maxWidthUnit != null) {
            V4Size(maxWidth.toDouble(), maxWidthUnit)
        } else {
            null
        }
    }

    /**
     * Through these getters, a stored -1 looks the same as a missing value, and a stored POINT
     * looks the same as a missing unit.
     */
    val width: Int
        get() = _width ?: -1
    val widthUnit: V4Unit
        get() = _widthUnit ?: V4Unit.POINT
    val height: Int
        get() = _height ?: -1
    val heightUnit: V4Unit
        get() = _heightUnit ?: V4Unit.POINT
    val minWidth: Int
        get() = _minWidth ?: -1
    val minWidthUnit: V4Unit
        get() = _minWidthUnit ?: V4Unit.POINT
    val minHeight: Int
        get() = _minHeight ?: -1
    val minHeightUnit: V4Unit
        get() = _minHeightUnit ?: V4Unit.POINT
    val maxWidth: Int
        get() = _maxWidth ?: -1
    val maxWidthUnit: V4Unit
        get() = _maxWidthUnit ?: V4Unit.POINT
    val maxHeight: Int
        get() = _maxHeight ?: -1
    val maxHeightUnit: V4Unit
        get() = _maxHeightUnit ?: V4Unit.POINT
}
