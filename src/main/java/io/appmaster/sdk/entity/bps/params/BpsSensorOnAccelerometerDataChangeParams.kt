/*
 * Decodes accelerometer readings and status from JSON, exposing non-null values with defaults for
 * absent or null keys.
 */
package io.appmaster.sdk.entity.bps.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BpsSensorOnAccelerometerDataChangeParams(
    @SerialName("x") private val _x: Float? = null,
    @SerialName("y") private val _y: Float? = null,
    @SerialName("z") private val _z: Float? = null,
    @SerialName("success") private val _success: Boolean? = null,
    @SerialName("error") private val _error: String? = null
) {
    /**
     * An absent axis reads as 0f, which looks the same as a real zero reading.
     */
    val x: Float get() = _x ?: 0f
    val y: Float get() = _y ?: 0f
    val z: Float get() = _z ?: 0f
    val success: Boolean get() = _success ?: false
    val error: String get() = _error ?: ""
}
