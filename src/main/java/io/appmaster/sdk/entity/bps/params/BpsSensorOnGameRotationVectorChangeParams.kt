/*
 * Decodes a game rotation vector change payload of three axis values plus a success flag and error
 * text, all optional in the input.
 */
package io.appmaster.sdk.entity.bps.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BpsSensorOnGameRotationVectorChangeParams(
    @SerialName("x") private val _x: Float? = null,
    @SerialName("y") private val _y: Float? = null,
    @SerialName("z") private val _z: Float? = null,
    @SerialName("success") private val _success: Boolean? = null,
    @SerialName("error") private val _error: String? = null,
) {
    /**
     * An absent axis reads as 0f, so a missing x looks the same as a zero reading.
     */
    val x: Float get() = _x ?: 0f
    val y: Float get() = _y ?: 0f
    val z: Float get() = _z ?: 0f
    /**
     * A payload without a success key reads as failed.
     */
    val success: Boolean get() = _success ?: false
    val error: String get() = _error ?: ""
}
