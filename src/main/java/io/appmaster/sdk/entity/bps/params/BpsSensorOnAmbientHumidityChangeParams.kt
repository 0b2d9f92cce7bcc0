/*
 * Holds an ambient-humidity change payload decoded from JSON, in which humidity, success and error
 * may each be absent.
 */
package io.appmaster.sdk.entity.bps.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BpsSensorOnAmbientHumidityChangeParams(
    @SerialName("humidity")
    private val _humidity: Float? = null,
    @SerialName("success")
    private val _success: Boolean? = null,
    @SerialName("error")
    private val _error: String? = null,
) {
    /**
     * A missing humidity reads as 0F, the same as a reported zero.
     */
    val humidity get() = _humidity ?: 0F
    val success get() = _success ?: false
    val error get() = _error ?: ""
}
