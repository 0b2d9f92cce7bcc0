package io.appmaster.sdk.entity.widget.attribute

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffWidthHeight(
    @SerialName("width")
    private val _width: BffSize? = null,
    @SerialName("height")
    private val _height: BffSize? = null
) {
    // Missing width falls back to a default BffSize; height stays nullable
    val width: BffSize
        get() = _width ?: BffSize()

    /**
     * Unlike width, callers must handle null when height was absent from input.
     */
    val height: BffSize?
        get() = _height
}
