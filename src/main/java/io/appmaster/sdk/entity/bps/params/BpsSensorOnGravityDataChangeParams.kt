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
     * Missing axis values read as 0f, so an absent reading can't be told apart from a real zero.
     */
    fun getX(): Float = _x ?: 0f
    fun getY(): Float = _y ?: 0f
    fun getZ(): Float = _z ?: 0f
    /**
     * A missing success flag counts as failure.
     */
    fun getSuccess(): Boolean = _success ?: false
    fun getError(): String = _error ?: ""
}
