package io.appmaster.sdk.entity.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffDivider(
    @SerialName("color") private var _color: String? = null,
    @SerialName("width") private var _width: Int? = null
) {
    /** value for color of the divider */
    val color: String
        get() = _color ?: ""

    /** value for width of the divider */
    val width: Int
        get() = _width ?: 1

    /**
     * Only a non-blank color and a set, nonzero width overwrite; an unset incoming width keeps ours.
     */
    fun mergeDivider(divider: BffDivider) {
        if (divider.color.isNotBlank()) {
            setColor(divider.color)
        }
        if ((divider._width ?: 0) != 0) {
            setWidth(divider.width)
        }
    }

    /** set value for color of the divider */
    fun setColor(value: String) {
        _color = value
    }

    /** set value for width of the divider */
    fun setWidth(value: Int) {
        _width = value
    }
}
