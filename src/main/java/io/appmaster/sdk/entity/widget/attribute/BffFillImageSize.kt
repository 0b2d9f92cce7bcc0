/*
 * Pairs a fill's width and height; each getter builds a new BffSize() on every read when its key
 * is missing or null.
 */
package io.appmaster.sdk.entity.widget.attribute

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffFillImageSize(
    @SerialName(value = "width")
    private val _width: BffSize? = null,
    @SerialName(value = "height")
    private val _height: BffSize? = null
) {

    val width: BffSize
        get() = _width ?: BffSize()

    val height: BffSize
        get() = _height ?: BffSize()
}
