/*
 * Models a deserialized shadow with short JSON keys; getters default absent numbers to 0 and color
 * to an empty string.
 */
package io.appmaster.sdk.entity.v4.widget.attribute

import io.appmaster.sdk.entity.bps.companents.BpsShadow

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class V4Shadow(
    @SerialName("color")
    private val _color: String? = null,
    @SerialName("x")
    private val _x: Int? = null,
    @SerialName("y")
    private val _y: Int? = null,
    @SerialName("b")
    private val _blur: Int? = null,
    @SerialName("s")
    private val _spread: Int? = null
) {
    val color: String get() = _color ?: ""
    val x: Int get() = _x ?: 0
    val y: Int get() = _y ?: 0
    val blur: Int get() = _blur ?: 0
    val spread: Int get() = _spread ?: 0

    /**
     * Ignores color, so all-zero offsets, blur and spread count as empty even when a color is set.
     */
    fun isNotEmpty() =
        blur != 0 || x != 0 || y != 0 || spread != 0

    fun toBpsShadow(): BpsShadow? {
        // Checks only the raw color, so missing numbers still yield a shadow built from zeros.
        if (_color != null) {
            return BpsShadow(
                x,
                y,
                blur.toFloat(),
                spread.toFloat(),
                color
            )
        } else {
            return null
        }
    }
}
