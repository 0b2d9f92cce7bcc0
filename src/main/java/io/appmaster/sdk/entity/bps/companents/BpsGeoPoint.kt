/*
 * Holds a point serialized under the keys lat, lon and r, whose getters turn absent values into
 * 0.0 and whose toString writes a JSON-like object.
 */
package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BpsGeoPoint(
    @SerialName("lat")
    private val _lat: Double? = null,

    @SerialName("lon")
    private val _lon: Double? = null,

    @SerialName("r")
    private val _radius: Double? = null
) {
    /**
     * Makes lat and lon required while radius stays optional.
     */
    constructor(lat: Double, lon: Double, radius: Double? = null) : this(_lat = lat, _lon = lon, _radius = radius)

    public val lat: Double
        get() = _lat ?: 0.0

    public val lon: Double
        get() = _lon ?: 0.0

    public val radius: Double
        get() = _radius ?: 0.0

    /**
     * Reads lat and lon through the getters, so a missing coordinate prints as 0.0, e.g. {"lat":
     * 0.0, "lon": 2.5}.
     */
    override fun toString(): String = buildString {
        append("{\"lat\": ")
        append(lat)

        append(", \"lon\": ")
        append(lon)

        // The radius is only written when it was actually set
        if (_radius != null) {
            append(", \"r\": ")
            append(radius)
        }

        append('}')
    }
}
