/*
 * Holds one background layer decoded by kotlinx.serialization from snake_case keys and converts it
 * to the Bff fill model. Every field is stored nullable, and the public accessors replace a
 * missing value with an empty string, zero, an empty list or the enum's DEFAULT entry, so the
 * conversion methods never see null. toBffBackgroundFill builds the whole fill by calling
 * toBffGradient and toBffFillImage, and all three read only these accessors. Only color, type and
 * gradientType can be changed after construction.
 */
package io.appmaster.sdk.entity.bps.companents

import io.appmaster.sdk.entity.widget.LocalFile
import io.appmaster.sdk.entity.widget.attribute.BffBackgroundFill
import io.appmaster.sdk.entity.widget.attribute.BffFillImage
import io.appmaster.sdk.entity.widget.attribute.BffGradient
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Data-class equality and copy use the raw nullable fields, so a null color and an explicit empty
 * color are unequal even though both read as an empty string.
 */
@Serializable
data class BpsBackgroundLayer(
    @SerialName("type")
    private var _type: BpsFillType? = null,
    @SerialName("color_fill_type")
    private var _gradientType: BpsGradientType? = null,

    @SerialName("color")
    private var _color: String? = null,
    @SerialName("linear_gradient_angle")
    private val _gradientAngle: Int? = null,
    @SerialName("gradient_points")
    private val _stopColors: List<BpsStopColor>? = null,

    @SerialName("image_url")
    private val _imageUrl: String? = null,
    @SerialName("image_file")
    private val _imageFile: LocalFile? = null,
    @SerialName("image_fit")
    private val _imageFit: BpsFillImageSizeType? = BpsFillImageSizeType.DEFAULT,
    @SerialName("image_position_left")
    private val _imagePositionLeft: Int? = null,
    @SerialName("image_position_top")
    private val _imagePositionTop: Int? = null,
    @SerialName("image_repeat")
    private val _imageRepeat: BpsFillImageRepeat? = null
) {

    var color: String
        get() = _color.orEmpty()
        set(value) {
            _color = value
        }

    /**
     * A missing angle reads as 0, which toBffGradient passes on as 0.0f.
     */
    val gradientAngle: Int
        get() = _gradientAngle ?: 0

    val imageUrl: String
        get() = _imageUrl.orEmpty()

    val imageFile: LocalFile?
        get() = _imageFile

    val imagePositionLeft: Int
        get() = _imagePositionLeft ?: 0

    val imagePositionTop: Int
        get() = _imagePositionTop ?: 0

    var type: BpsFillType
        get() = _type ?: BpsFillType.DEFAULT
        set(value) {
            _type = value
        }

    var gradientType: BpsGradientType
        get() = _gradientType ?: BpsGradientType.DEFAULT
        set(value) {
            _gradientType = value
        }

    /**
     * Missing gradient points give an empty distribution list, not null.
     */
    val stopColors: List<BpsStopColor>
        get() = _stopColors.orEmpty()

    val imageFit: BpsFillImageSizeType
        get() = _imageFit ?: BpsFillImageSizeType.DEFAULT

    val imageRepeat: BpsFillImageRepeat
        get() = _imageRepeat ?: BpsFillImageRepeat.DEFAULT

    /**
     * The gradient and image parts are built whatever the fill type is, so both are always present
     * in the result.
     */
    fun toBffBackgroundFill() =
        BffBackgroundFill(
            type = type.toBffFillType(),
            color = color,
            gradient = toBffGradient(),
            image = toBffFillImage()
        )

    fun toBffGradient() =
        BffGradient(
            _type = gradientType.toBffGradientType(),
            _distribution = stopColors.map { it.toBffGradientDistribution() },
            _angle = gradientAngle.toFloat()
        )

    /**
     * Position is a two-element list, left then top; for example, left 10 with top absent gives
     * [10.0, 0.0].
     */
    fun toBffFillImage() =
        BffFillImage(
            _url = imageUrl,
            _sizeType = imageFit.toBffFillImageSizeType(),
            _position = listOf(imagePositionLeft.toFloat(), imagePositionTop.toFloat()),
            _repeat = imageRepeat.toBffFillImageRepeat(),
        )

}
