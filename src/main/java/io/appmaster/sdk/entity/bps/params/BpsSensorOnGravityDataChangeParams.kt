/*
 * Deserializes a gravity reading from JSON keys x, y, z, success and error, and exposes each
 * through a non-null getter that substitutes a default when the key is absent or null.
 */
package io.appmaster.sdk.entity.bps.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Data class representing the parameters for the gravity data change in the BPS sensor.
 */
@Serializable
data class BpsSensorOnGravityDataChangeParams(
    @SerialName("x")
    private val _x: Float? = null,
    @SerialName("y")
    private val _y: Float? = null,
    @SerialName("z")
    private val _z: Float? = null,
    @SerialName("success")
    private val _success: Boolean? = null,
    @SerialName("error")
    private val _error: String? = null,
) {
    /**
     * A missing or null "x" reads as 0f, so a true zero cannot be told apart from an absent value.
     */
    val x: Float get() = _x ?: 0f
    val y: Float get() = _y ?: 0f
    val z: Float get() = _z ?: 0f
    /**
     * Absent or null "success" reads as false.
     */
    val success: Boolean get() = _success ?: false
    val error: String get() = _error ?: ""
}
