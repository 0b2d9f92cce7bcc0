/*
 * Holds a background image's settings as read by kotlinx.serialization, with every field optional,
 * and exposes non-null views that fill in defaults on each read. toBpsSize reads width and height
 * through those views, so a missing dimension contributes the sizeInt and unit of a
 * default-constructed V4Size.
 */
package io.appmaster.sdk.entity.v4.widget.attribute

import io.appmaster.sdk.entity.bps.companents.BpsSizeV4
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Raw serialized values; the public properties below fall back to defaults.
@Serializable
data class V4BackgroundImage(
    @SerialName("type") private val _type: V4ImageType? = null,
    @SerialName("url") private val _url: String? = null,
    @SerialName("asset") private val _asset: String? = null,
    @SerialName("scale_type") private val _scaleType: V4FillImageSizeType? = null,
    @SerialName("width") private val _width: V4Size? = null,
    @SerialName("height") private val _height: V4Size? = null,
    @SerialName("position") private val _position: V4ImagePosition? = null,
    @SerialName("repeat") private val _repeat: V4FillImageRepeat? = null
){
    /**
     * Computed on every access, so when _width is null each read builds a new V4Size.
     */
    val width: V4Size
        get() = _width ?: V4Size()
    val height: V4Size
        get() = _height ?: V4Size()
    val position: V4ImagePosition
        get() = _position ?: V4ImagePosition()
    val repeat: V4FillImageRepeat
        get() = _repeat ?: V4FillImageRepeat.DEFAULT
    val scaleType: V4FillImageSizeType
        get() = _scaleType ?: V4FillImageSizeType.DEFAULT
    /**
     * A missing type is treated as URL.
     */
    val type: V4ImageType
        get() = _type ?: V4ImageType.URL
    val url: String
        get() = _url ?: ""

    /**
     * Arguments are positional: width value, width unit, height value, height unit.
     */
    fun toBpsSize() = BpsSizeV4(
        width.sizeInt,
        width.unit,
        height.sizeInt,
        height.unit
    )
}
