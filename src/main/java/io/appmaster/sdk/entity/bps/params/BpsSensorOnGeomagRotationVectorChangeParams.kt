/*
 * Deserializes a rotation-vector change payload whose JSON fields may each be missing, and exposes
 * them through non-null getters that fill in defaults.
 */
package io.appmaster.sdk.entity.bps.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BpsSensorOnGeomagRotationVectorChangeParams(
    /** Rotation by the X-axis */
    @SerialName("x") private val _x: Float? = null,
    /** Rotation by the Y-axis */
    @SerialName("y") private val _y: Float? = null,
    /** Rotation by the Z-axis */
    @SerialName("z") private val _z: Float? = null,
    @SerialName("success") private val _success: Boolean? = null,
    @SerialName("error") private val _error: String? = null
) {
    val error: String
        get() = _error.orEmpty()

    /**
     * A missing axis reads as 0f, so it looks the same as a real zero rotation.
     */
    val x: Float
        get() = _x ?: 0f

    val y: Float
        get() = _y ?: 0f

    val z: Float
        get() = _z ?: 0f

    /**
     * Both null and absent count as false.
     */
    val success: Boolean
        get() = _success == true
}
