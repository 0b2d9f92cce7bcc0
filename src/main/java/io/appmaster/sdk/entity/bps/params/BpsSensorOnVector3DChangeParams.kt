package io.appmaster.sdk.entity.bps.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Backing fields stay nullable so absent JSON keys decode; getters map null to empty, false or
 * zero.
 */
@Serializable
data class BpsSensorOnVector3DChangeParams(
    @SerialName("x") val _x: Float? = null,
    @SerialName("y") val _y: Float? = null,
    @SerialName("z") val _z: Float? = null,
    @SerialName("success") val _success: Boolean? = null,
    @SerialName("error") val _error: String? = null
) {
    val error: String
        get() = _error ?: ""

    val success: Boolean
        get() = _success ?: false

    val x: Float
        get() = _x ?: 0.0f

    val y: Float
        get() = _y ?: 0.0f

    val z: Float
        get() = _z ?: 0.0f
}
