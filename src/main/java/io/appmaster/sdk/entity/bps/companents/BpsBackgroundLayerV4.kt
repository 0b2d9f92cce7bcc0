/*
 * Holds one background layer as decoded from serialized data, where every field may be missing,
 * and converts it into the V4 background model. The public properties replace missing values with
 * fixed defaults, and each conversion method reads those properties rather than the raw fields.
 * toV4Background assembles the full result by calling toV4Gradient and toV4BackgroundImage. Only
 * type, color and gradient type can be changed after construction.
 */
package io.appmaster.sdk.entity.bps.companents

import io.appmaster.sdk.entity.v4.widget.attribute.V4Background
import io.appmaster.sdk.entity.v4.widget.attribute.V4BackgroundGradient
import io.appmaster.sdk.entity.v4.widget.attribute.V4BackgroundImage
import io.appmaster.sdk.entity.v4.widget.attribute.V4BackgroundType
import io.appmaster.sdk.entity.v4.widget.attribute.V4FillImageRepeat
import io.appmaster.sdk.entity.v4.widget.attribute.V4FillImageSizeType
import io.appmaster.sdk.entity.v4.widget.attribute.V4GradientDistribution
import io.appmaster.sdk.entity.v4.widget.attribute.V4GradientType
import io.appmaster.sdk.entity.v4.widget.attribute.V4ImagePosition
import io.appmaster.sdk.entity.widget.LocalFile
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BpsBackgroundLayerV4(

    // 背景类型
    @SerialName("type")
    private var _type: V4BackgroundType? = null,

    // 渐变类型
    @SerialName("gradient_type")
    private var _gradientType: V4GradientType? = null,

    // 背景纯色
    @SerialName("color")
    private var _color: String? = null,

    // 渐变方向
    @SerialName("linear_gradient_angle")
    private val _gradientAngle: Double? = null,

    // 渐变颜色起始点列表
    @SerialName("gradient_points")
    private val _stopColors: List<V4GradientDistribution>? = null,

    // 背景图url
    @SerialName("image_url")
    private val _imageUrl: String? = null,

    // 背景图本地文件
    @SerialName("image_file")
    private val _imageFile: LocalFile? = null,

    // 背景图尺寸
    @SerialName("image_size")
    private val _imageSize: BpsSizeV4? = null,

    // 图片填充模式
    @SerialName("image_fit")
    private val _imageFit: V4FillImageSizeType? = V4FillImageSizeType.DEFAULT,

    // 图片位置
    @SerialName("image_position")
    private val _imagePosition: V4ImagePosition? = null,

    // 图片重复模式
    @SerialName("image_repeat")
    private val _imageRepeat: V4FillImageRepeat? = null,

) {

    /**
     * A missing color reads as an empty string. The setter stores the value, so later reads and
     * conversions return it.
     */
    var color: String
        get() = _color ?: ""
        set(value) {
            _color = value
        }

    val gradientAngle: Double
        get() = _gradientAngle ?: 0.0

    var gradientType: V4GradientType
        get() = _gradientType ?: V4GradientType.LINEAR
        set(value) {
            _gradientType = value
        }

    val imageFile: LocalFile?
        get() = _imageFile

    /**
     * The constructor default only applies when the key is absent. An explicit null in the data
     * still yields null, so the fallback is needed here too.
     */
    val imageFit: V4FillImageSizeType
        get() = _imageFit ?: V4FillImageSizeType.DEFAULT

    /**
     * With no stored position, each read builds a new V4ImagePosition, so separate calls do not
     * share one instance.
     */
    val imagePosition: V4ImagePosition
        get() = _imagePosition ?: V4ImagePosition()

    val imageRepeat: V4FillImageRepeat
        get() = _imageRepeat ?: V4FillImageRepeat.DEFAULT

    val imageSize: BpsSizeV4
        get() = _imageSize ?: BpsSizeV4()

    val imageUrl: String
        get() = _imageUrl ?: ""

    val stopColors: List<V4GradientDistribution>
        get() = _stopColors ?: listOf()

    var type: V4BackgroundType
        get() = _type ?: V4BackgroundType.DEFAULT
        set(value) {
            _type = value
        }

    /**
     * Passes resolved values instead of raw fields, so the result carries the defaults rather than
     * nulls for type and color.
     */
    fun toV4Background(): V4Background {
        return V4Background(
            _type = type,
            _color = color,
            _gradient = toV4Gradient(),
            _image = toV4BackgroundImage(),
        )
    }

    /**
     * Only url, fit, position and repeat are carried over. The image file and image size are not
     * passed.
     */
    fun toV4BackgroundImage(): V4BackgroundImage {
        return V4BackgroundImage(
            _url = imageUrl,
            _scaleType = imageFit,
            _position = imagePosition,
            _repeat = imageRepeat,
        )
    }

    /**
     * For example, a layer with no gradient data yields a LINEAR gradient with an empty point list
     * and an angle of 0.0.
     */
    fun toV4Gradient(): V4BackgroundGradient {
        return V4BackgroundGradient(
            _type = gradientType,
            _points = stopColors,
            _angle = gradientAngle,
        )
    }

}
