package io.appmaster.sdk.entity.widget.attribute

import io.appmaster.sdk.entity.bps.companents.BpsBackgroundLayer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One layer of a widget background: a colour overlay, a gradient or an image, by type.
 */
@Serializable
data class BffBackgroundFill(
    @SerialName("type") val type: BffFillType = BffFillType.DEFAULT,
    @SerialName("visible") val visible: Boolean = true,
    @SerialName("color") val color: String = "",
    @SerialName("gradient") val gradient: BffGradient = BffGradient(),
    @SerialName("image") val image: BffFillImage = BffFillImage(),
) {
    /**
     * The layer as the business processes read it; the image position is left, then top.
     */
    fun toBpsBackgroundLayer() = BpsBackgroundLayer(
        _type = type.toBpsFillType(),
        _gradientType = gradient.type.toBpsGradientType(),
        _color = color,
        _gradientAngle = gradient.angle.toInt(),
        _stopColors = gradient.distribution.map { it.toBpsStopColor() },
        _imageUrl = image.url,
        _imageFit = image.sizeType.toBpsFillImageSizeType(),
        _imagePositionLeft = image.position.getOrNull(0)?.toInt(),
        _imagePositionTop = image.position.getOrNull(1)?.toInt(),
        _imageRepeat = image.repeat.toBpsFillImageRepeat(),
    )
}
