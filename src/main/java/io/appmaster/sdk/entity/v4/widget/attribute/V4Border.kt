package io.appmaster.sdk.entity.v4.widget.attribute

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Border of a widget; a zero width or style NONE draws nothing.
 */
@Serializable
data class V4Border(
    @SerialName("width") val width: Int = 0,
    @SerialName("color") val color: String = "",
    @SerialName("style") val style: V4BorderStyle = V4BorderStyle.SOLID,
)
