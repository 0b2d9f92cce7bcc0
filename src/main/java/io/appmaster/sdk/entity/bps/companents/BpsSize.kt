/*
 * Holds a size record with optional width, height, minimum and maximum dimensions, each paired
 * with its own unit, as read from serialized data. The public getters fill gaps with -1 and POINT.
 * The toBff conversions check the raw nullable fields instead, so a missing value or unit yields
 * null rather than a default. toBffSize returns the larger of the raw width and height.
 */
package io.appmaster.sdk.entity.bps.companents

import io.appmaster.sdk.entity.widget.attribute.BffSize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BpsSize(
    @SerialName("width") val _width: Int? = null,

    @SerialName("width_unit") val _widthUnit: BpsUnit? = null,

    @SerialName("height") val _height: Int? = null,

    @SerialName("height_unit") val _heightUnit: BpsUnit? = null,

    @SerialName("min_width") val _minWidth: Int? = null,

    @SerialName("min_width_unit") val _minWidthUnit: BpsUnit? = null,

    @SerialName("min_height") val _minHeight: Int? = null,

    @SerialName("min_height_unit") val _minHeightUnit: BpsUnit? = null,

    @SerialName("max_width") val _maxWidth: Int? = null,

    @SerialName("max_width_unit") val _maxWidthUnit: BpsUnit? = null,

    @SerialName("max_height") val _maxHeight: Int? = null,

    @SerialName("max_height_unit") val _maxHeightUnit: BpsUnit? = null,
) {
    /**
     * Sets only width, height and their units, so every min and max field stays null and its
     * conversion returns null.
     */
    constructor(width: Int?, widthUnit: BpsUnit?, height: Int?, heightUnit: BpsUnit?) :
        this(_width = width, _widthUnit = widthUnit, _height = height, _heightUnit = heightUnit)

    /**
     * -1 stands for an absent width, and callers cannot tell it from a stored -1.
     */
    val width: Int
        get() = _width ?: -1

    val widthUnit: BpsUnit
        get() = _widthUnit ?: BpsUnit.POINT

    val height: Int
        get() = _height ?: -1

    val heightUnit: BpsUnit
        get() = _heightUnit ?: BpsUnit.POINT

    val maxHeight: Int
        get() = _maxHeight ?: -1

    val maxHeightUnit: BpsUnit
        get() = _maxHeightUnit ?: BpsUnit.POINT

    val maxWidth: Int
        get() = _maxWidth ?: -1

    val maxWidthUnit: BpsUnit
        get() = _maxWidthUnit ?: BpsUnit.POINT

    val minHeight: Int
        get() = _minHeight ?: -1

    val minHeightUnit: BpsUnit
        get() = _minHeightUnit ?: BpsUnit.POINT

    val minWidth: Int
        get() = _minWidth ?: -1

    val minWidthUnit: BpsUnit
        get() = _minWidthUnit ?: BpsUnit.POINT

    /**
     * Needs both the value and its unit. A height of 20 with no unit returns null, even though
     * heightUnit would default to POINT.
     */
    fun toBffHeightSize(): BffSize? = if (_height != null && _heightUnit != null) {
        BffSize(
            value = height,
            unit = heightUnit.toBffUnit()
        )
    } else null

    fun toBffMaxHeightSize(): BffSize? = if (_maxHeight != null && _maxHeightUnit != null) {
        BffSize(
            value = maxHeight,
            unit = maxHeightUnit.toBffUnit()
        )
    } else null

    fun toBffMaxWidthSize(): BffSize? = if (_maxWidth != null && _maxWidthUnit != null) {
        BffSize(
            value = maxWidth,
            unit = maxWidthUnit.toBffUnit()
        )
    } else null

    fun toBffMinHeightSize(): BffSize? = if (_minHeight != null && _minHeightUnit != null) {
        BffSize(
            value = minHeight,
            unit = minHeightUnit.toBffUnit()
        )
    } else null

    fun toBffMinWidthSize(): BffSize? = if (_minWidth != null && _minWidthUnit != null) {
        BffSize(
            value = minWidth,
            unit = minWidthUnit.toBffUnit()
        )
    } else null

    /**
     * Compares the defaulted getters, so a missing side counts as -1. Width 30 with no height
     * gives 30, and no width with height 12 gives 12. Ties return _height, which is null when both
     * are missing.
     */
    fun toBffSize(): Int? = if (width > height) {
        _width
    } else {
        _height
    }

    /**
     * Applies the same value-and-unit rule as the other conversions, here to width.
     */
    fun toBffWidthSize(): BffSize? = if (_width != null && _widthUnit != null) {
        BffSize(
            value = width,
            unit = widthUnit.toBffUnit()
        )
    } else null
}
