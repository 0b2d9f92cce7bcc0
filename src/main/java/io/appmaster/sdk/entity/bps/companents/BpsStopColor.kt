/*
 * Holds one gradient stop read from JSON and converts it to the widget gradient type, turning
 * missing fields into fixed defaults.
 */
package io.appmaster.sdk.entity.bps.companents

import io.appmaster.sdk.entity.widget.attribute.BffGradientDistribution
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BpsStopColor(
    @SerialName("color")
    private val _color: String? = null,
    @SerialName("position")
    private val _position: Float? = null,
) {
    val color: String
        get() = _color ?: ""

    val position: Float
        get() = _position ?: 0f

    /**
     * The getters are passed in, so nulls never reach the result; a stop without a position yields
     * location 0f.
     */
    fun toBffGradientDistribution(): BffGradientDistribution {
        return BffGradientDistribution(
            _color = color,
            _location = position
        )
    }
}
