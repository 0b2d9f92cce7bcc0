/*
 * Holds one axis of a carousel image position as a direction and an integer amount, and converts
 * it into the shared V4ImagePositionItem.
 */
package io.appmaster.sdk.entity.v4.widget

import io.appmaster.sdk.entity.v4.widget.attribute.V4ImagePositionDirection
import io.appmaster.sdk.entity.v4.widget.attribute.V4ImagePositionItem
import io.appmaster.sdk.entity.v4.widget.attribute.V4Size
import io.appmaster.sdk.entity.v4.widget.attribute.V4Unit
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class V4CarouselImagePositionItem(
    @SerialName("direction")
    val _direction: V4ImagePositionDirection? = null,
    @SerialName("value")
    val _value: Int? = null
) {
    // The carousel position value is always a percentage.
    fun toV4ImagePositionItem(): V4ImagePositionItem {
        // The direction passes through unchanged; a value of 25 becomes a 25.0 percent size, and a
        // null value still gives a PERCENT size with a null amount.
        return V4ImagePositionItem(_direction, V4Size(_value?.toDouble(), V4Unit.PERCENT))
    }
}
