/*
 * Holds an air-pressure change payload decoded from JSON, in which every key may be absent.
 */
package io.appmaster.sdk.entity.bps.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BpsSensorOnAirPressureChangeParams(
    @SerialName("air_pressure")
    private val _airPressure: Float? = null,

    @SerialName("success")
    private val _success: Boolean? = null,
    @SerialName("error")
    private val _error: String? = null,
) {
    /**
     * Absent fields read as 0F, false or an empty string, so callers never get null.
     */
    val airPressure get() = _airPressure ?: 0F
    val success get() = _success ?: false
    val error get() = _error ?: ""
}
