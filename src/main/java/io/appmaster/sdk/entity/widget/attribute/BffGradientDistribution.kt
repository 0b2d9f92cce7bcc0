package io.appmaster.sdk.entity.widget.attribute

import io.appmaster.sdk.entity.bps.companents.BpsStopColor
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * @param _color цвет перехода у данной точки.
 * @param _location положение перехода данного цвета на цветовое линии.
 */
@Serializable
data class BffGradientDistribution(
    @SerialName("color") private val _color: String? = null,
    @SerialName("location") private val _location: Float? = null,
) {

    /**
     * A missing color or location still yields a usable stop, with location defaulting to 0.
     */
    val color get() = _color ?: ""
    val location get() = _location ?: 0.0f

    /**
     * Built from the getters, not the raw fields, so absent values reach the stop already
     * defaulted.
     */
    fun toBpsStopColor() = BpsStopColor(color, location)

}
