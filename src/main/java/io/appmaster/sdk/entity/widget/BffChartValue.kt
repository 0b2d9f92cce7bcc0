package io.appmaster.sdk.entity.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing "x" or "y" in the JSON stays null; the getters then return an empty string or a new
 * empty list.
 */
@Serializable
data class BffChartValue(
    @SerialName("x") private var _x: String? = null,
    @SerialName("y") private var _y: MutableList<String>? = null
) {
    /** value in x axis */
    val x: String
        get() = _x ?: ""

    /** value in y axis */
    val y: MutableList<String>
        get() = _y ?: mutableListOf()

    /** set value in x axis */
    fun setX(value: String) {
        _x = value
    }

    /** set value in y axis */
    fun setY(value: List<String>) {
        _y = value.toMutableList()
    }
}
