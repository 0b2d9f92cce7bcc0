/*
 * Describes a carousel image read from serialized data and converts it into the general
 * background-image form.
 */
package io.appmaster.sdk.entity.v4.widget

import io.appmaster.sdk.entity.v4.widget.attribute.V4BackgroundImage
import io.appmaster.sdk.entity.v4.widget.attribute.V4FillImageSizeType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class V4CarouselImage(
        @SerialName("url") private val _url: String? = null,
        @SerialName("scale_type") private val _scaleType: V4FillImageSizeType? = null,
        @SerialName("position") private val _position: V4CarouselImagePosition? = null
) {
    /**
     * Copies url and scale type unchanged; the position is translated by toV4ImagePosition, and
     * stays null when no position was given.
     */
    fun toBackgroundImage(): V4BackgroundImage {
        return V4BackgroundImage(
                _url = _url,
                _scaleType = _scaleType,
                _position = _position?.toV4ImagePosition()
        )
    }
}
