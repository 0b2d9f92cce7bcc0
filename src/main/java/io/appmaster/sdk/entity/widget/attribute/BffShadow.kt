/*
 * Maps a serialized shadow with all-optional fields to a BpsShadow, with getters reading absent
 * numbers as zero. Whether conversion yields a shadow depends only on whether a color was present.
 */
package io.appmaster.sdk.entity.widget.attribute

import io.appmaster.sdk.entity.bps.companents.BpsShadow
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffShadow(
    @SerialName("blur")
    private val _blur: Int? = null,
    @SerialName("offset")
    private val _offset: BffOffset? = null,
    @SerialName("spread")
    private val _spread: Int? = null,
    @SerialName("color")
    private val _color: String? = null
) {
    val blur: Int get() = _blur ?: 0
    val offset: BffOffset get() = _offset ?: BffOffset()
    val spread: Int get() = _spread ?: 0
    val color: String get() = _color ?: ""

    /**
     * Color is ignored here, so a shadow with only a color counts as empty, yet toBpsShadow still
     * converts it.
     */
    fun isNotEmpty() = blur != 0
            || offset.x != 0
            || offset.y != 0
            || spread != 0

    // A shadow is only produced when a color was given
    fun toBpsShadow(): BpsShadow? = if (_color != null) {
        // Offsets stay integers while blur and spread become floats; an absent offset contributes
        // zeros.
        BpsShadow(
            _offsetX = offset.x,
            _offsetY = offset.y,
            _blur = blur.toFloat(),
            _spread = spread.toFloat(),
            _color = color
        )
    } else {
        null
    }
}
