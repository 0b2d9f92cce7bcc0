/*
 * Models an image fill decoded by kotlinx.serialization. JSON keys map to nullable private fields,
 * and the getters substitute defaults on each read, so a missing or null key never reaches
 * callers.
 */
package io.appmaster.sdk.entity.widget.attribute

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffFillImage(
    @SerialName(value = "url")
    private val _url: String? = null,
    @SerialName(value = "size_type")
    private val _sizeType: BffFillImageSizeType? = BffFillImageSizeType.DEFAULT,
    @SerialName(value = "size")
    private val _size: BffFillImageSize? = null,
    @SerialName(value = "position")
    private val _position: List<Float>? = null,
    @SerialName(value = "repeat")
    private val _repeat: BffFillImageRepeat? = null
) {

    val url: String
        get() = _url ?: ""

    /**
     * The constructor default only covers an absent key; an explicit JSON null still lands in the
     * field, so the getter repeats the fallback.
     */
    val sizeType: BffFillImageSizeType
        get() = _sizeType ?: BffFillImageSizeType.DEFAULT

    val size: BffFillImageSize
        get() = _size ?: BffFillImageSize()

    /**
     * An absent position reads as two zeros, [0f, 0f].
     */
    val position: List<Float>
        get() = _position ?: listOf(0f, 0f)

    val repeat: BffFillImageRepeat
        get() = _repeat ?: BffFillImageRepeat.DEFAULT
}
