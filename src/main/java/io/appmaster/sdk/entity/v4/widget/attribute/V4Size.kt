/*
 * Stores a serializable size value with an optional unit and resolves it against a parent
 * dimension; any unit other than POINT is treated as a percentage, clamped to the 0–100 range.
 */
package io.appmaster.sdk.entity.v4.widget.attribute

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class V4Size(
    @SerialName("value")
    private var _value: Double? = null,
    @SerialName("unit")
    private val _unit: V4Unit? = null,
) {

    /**
     * Computed once at construction from size, so later writes to size do not change this or
     * sizeFloat.
     */
    var sizeInt:Int = size.toInt()

    var sizeFloat:Float = size.toFloat()

    // -1.0 when no value is set
    var size: Double
        get() = _value ?: -1.0
        set(value) {
            _value = value
        }

    val unit: V4Unit get() = _unit ?: V4Unit.PERCENT

    val isEmpty: Boolean = _value == null  && _unit == null


    fun getValue(parentValue: Int, offset: Int = 0): Float {
        return if (unit == V4Unit.POINT) {
            size.toFloat()
        } else {
            if (size >= 100) {
                parentValue.toFloat()
            } else if (size <= 0){
                0f
            }else{
                // The offset is subtracted only in this branch; for example, parent 200, size 50
                // and offset 10 give 90.
                parentValue * size.toFloat() / 100 - offset
            }
        }
    }

    fun getAbsValue(parentValue: Int, offset: Int = 0): Double {
        // An unset value reads as -1.0 and returns -1.0 here before the unit is checked, unlike
        // getValue.
        return if (size < 0) {
            -1.0
        } else {
            if (unit == V4Unit.POINT) {
                size
            } else {
                if (size >= 100) {
                    parentValue.toDouble()
                } else if (size <= 0){
                    0.0
                }else{
                    parentValue * size / 100.0 - offset
                }
            }
        }
    }

}
