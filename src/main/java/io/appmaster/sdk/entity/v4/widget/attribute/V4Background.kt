/*
 * Holds a serialized widget background whose fields are all optional; the getters replace missing
 * values with defaults, the setters store values, and toBpsBackgroundLayer copies the defaulted
 * view into a BpsBackgroundLayerV4.
 */
package io.appmaster.sdk.entity.v4.widget.attribute

import io.appmaster.sdk.entity.bps.companents.BpsBackgroundLayerV4
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class V4Background(

    @SerialName("type") private var _type: V4BackgroundType? = null,

    @SerialName("color") private var _color: String? = null,   //ыбор цвета и прозрачности

    @SerialName("visible") private var _visible: Boolean? = null,

    @SerialName("gradient") private var _gradient: V4BackgroundGradient? = null,

    @SerialName("image") private var _image: V4BackgroundImage? = null

) {
    val isOverlay: Boolean get() = _color != null
    val isGradient: Boolean get() = _gradient != null
    val isImage: Boolean get() = _image != null

    val bgType: V4BackgroundType
        get(): V4BackgroundType {
            // Derived only from which fields are present, with priority color, then image, then
            // gradient; with both color and image set, the result is OVERLAY. The stored _type is
            // ignored here.
            return when {
                isOverlay -> V4BackgroundType.OVERLAY
                isImage -> V4BackgroundType.IMAGE
                isGradient -> V4BackgroundType.GRADIENT
                else -> V4BackgroundType.DEFAULT
            }
        }

    val type: V4BackgroundType get() = _type ?: V4BackgroundType.DEFAULT
    /**
     * A missing visible flag counts as visible.
     */
    val visible: Boolean get() = _visible ?: true
    /**
     * With no stored gradient, each read returns a fresh default object, so changing it changes
     * nothing here; use setGradient.
     */
    val gradient: V4BackgroundGradient get() = _gradient ?: V4BackgroundGradient()
    val image: V4BackgroundImage get() = _image ?: V4BackgroundImage()
    /**
     * Returns an empty string when unset, while isOverlay stays false.
     */
    val color: String get() = _color ?: ""

    fun setType(value: V4BackgroundType) {
        _type = value
    }

    fun setVisible(value: Boolean) {
        _visible = value
    }

    fun setGradient(value: V4BackgroundGradient) {
        _gradient = value
    }

    fun setImage(value: V4BackgroundImage) {
        _image = value
    }

    fun setColor(value: String) {
        _color = value
    }

    /**
     * Uses the stored type, not bgType, and fills absent parts with the getters' defaults.
     */
    fun toBpsBackgroundLayer(): BpsBackgroundLayerV4 {
        return BpsBackgroundLayerV4(
            _type = type,
            _gradientType = gradient.type,
            _color = color,
            _gradientAngle = gradient.angle,
            _stopColors = gradient.points,
            _imageUrl = image.url,
            _imageSize = image.toBpsSize(),
            _imageFit = image.scaleType,
            _imagePosition = image.position,
            _imageRepeat = image.repeat
        )
    }
}
