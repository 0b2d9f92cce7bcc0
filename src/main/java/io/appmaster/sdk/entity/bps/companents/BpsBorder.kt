package io.appmaster.sdk.entity.bps.companents

import io.appmaster.sdk.entity.widget.attribute.BffBorder
import io.appmaster.sdk.entity.widget.attribute.BffSize
import io.appmaster.sdk.entity.widget.attribute.BffUnit
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Border as the blocks read and write it: width, colour, the four corner radii in points and the
 * line style.
 */
@Serializable
data class BpsBorder(
    @SerialName("width") val width: Int? = null,
    @SerialName("color") val color: String? = null,
    @SerialName("top_left_radius") val topLeftRadius: Int? = null,
    @SerialName("top_right_radius") val topRightRadius: Int? = null,
    @SerialName("right_bottom_radius") val rightBottomRadius: Int? = null,
    @SerialName("bottom_left_radius") val bottomLeftRadius: Int? = null,
    @SerialName("style") val style: BpsBorderStyle? = null,
) {
    /**
     * Unset radii become 0 points; unset width, colour and style stay unset.
     */
    fun toBffBorder(): BffBorder = BffBorder(
        _width = width,
        _color = color,
        _radius = listOf(topLeftRadius, topRightRadius, rightBottomRadius, bottomLeftRadius)
            .map { BffSize(it ?: 0, BffUnit.POINT) },
        _style = style?.toBffBorderStyle(),
    )
}
