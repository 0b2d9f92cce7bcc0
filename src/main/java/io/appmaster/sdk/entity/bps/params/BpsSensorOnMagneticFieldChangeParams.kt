/*
 * Carries a magnetic-field reading with a success flag and error text, decoded by
 * kotlinx.serialization from the keys x, y, z, success and error.
 */
package io.appmaster.sdk.entity.bps.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BpsSensorOnMagneticFieldChangeParams(
    @SerialName("x") private val _x: Float? = null,
    @SerialName("y") private val _y: Float? = null,
    @SerialName("z") private val _z: Float? = null,

    @SerialName("success") private val _success: Boolean? = null,
    @SerialName("error") private val _error: String? = null
) {
    /**
     * A missing or null key reads as a default: 0.0 for each axis, false for success and an empty
     * string for error.
     */
    val x get() = _x ?: .0f
    val y get() = _y ?: .0f
    val z get() = _z ?: .0f

    val success get() = _success ?: false
    val error get() = _error ?: ""
}
