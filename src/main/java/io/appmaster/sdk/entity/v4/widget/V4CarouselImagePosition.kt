/*
 * Turns a carousel position read from JSON keys "x" and "y" into the general V4ImagePosition,
 * converting each axis through V4CarouselImagePositionItem.
 */
package io.appmaster.sdk.entity.v4.widget

import io.appmaster.sdk.entity.v4.widget.attribute.V4ImagePosition
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class V4CarouselImagePosition(
    @SerialName("x")
    val _x: V4CarouselImagePositionItem? = null,
    @SerialName("y")
    val _y: V4CarouselImagePositionItem? = null
) {
    fun toV4ImagePosition(): V4ImagePosition {
        // A missing axis stays null instead of getting a default item.
        return V4ImagePosition(_x?.toV4ImagePositionItem(), _y?.toV4ImagePositionItem())
    }
}
