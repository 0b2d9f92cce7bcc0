package io.appmaster.sdk.entity.widget.attribute

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffSize(
    @SerialName("value")
    private var _size: Int? = null,
    @SerialName("unit")
    private val _unit: BffUnit? = null
) {
    /** A size given as unit and value. */
    constructor(unit: BffUnit?, value: Int?) : this(_size = value, _unit = unit)

    /**
     * Evaluated once at construction, so later writes through size leave it unchanged.
     */
    @SerialName("isEmpty")
    val isEmpty = (_size == null && _unit == null)

    /** Raw size, or -1 when not set. */
    var size: Int
        get() = _size ?: -1
        set(value) {
            _size = value
        }

    /** Unit of the size, percent when not set. */
    val unit: BffUnit
        get() = _unit ?: BffUnit.PERCENT

    /**
     * Resolves this size against the parent dimension: -1 when unset, the raw size for points,
     * otherwise a percentage of the parent (the whole parent from 100 % on).
     */
    fun getAbsValue(parentValue: Int, offset: Int = 0) = when {
        size < 0 -> -1
        unit == BffUnit.POINT -> size
        else -> if (size >= 100) {
            parentValue
        } else {
            if (size <= 0) {
                0
            } else {
                ((parentValue.toFloat() * size) / 100.0f - offset).toInt()
            }
        }
    }

    fun getValue(parentValue: Int, offset: Int = 0): Float {
        // There is no unset check here, so an unset size gives 0, or -1 when the unit is points.
        return if (unit == BffUnit.POINT) {
            size.toFloat()
        } else {
            if (size >= 100) {
                parentValue.toFloat()
            } else {
                if (size <= 0) {
                    0f
                } else {
                    ((parentValue.toFloat() * size) / 100.0f) - offset
                }
            }
        }
    }
}
