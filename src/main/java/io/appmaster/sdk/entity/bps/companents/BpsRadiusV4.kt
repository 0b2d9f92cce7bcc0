/*
 * Holds four corner radii read from JSON with snake_case keys, and gives each corner as a non-null
 * Int that is 0 when the key is missing or null.
 */
package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BpsRadiusV4(
    @SerialName("top_left") private val _topLeft: Int? = null,
    @SerialName("top_right") private val _topRight: Int? = null,
    @SerialName("bottom_right") private val _bottomRight: Int? = null,
    @SerialName("bottom_left") private val _bottomLeft: Int? = null,
) {
    val topLeft : Int get() = _topLeft?:0
    val topRight : Int get() = _topRight?:0
    val bottomRight : Int get() = _bottomRight?:0
    val bottomLeft : Int get() = _bottomLeft?:0
    /**
     * The list runs clockwise from top-left, the same positions toBpsRadius reads back.
     */
    fun toV4Radius() = listOf(topLeft,topRight,bottomRight,bottomLeft)
}
