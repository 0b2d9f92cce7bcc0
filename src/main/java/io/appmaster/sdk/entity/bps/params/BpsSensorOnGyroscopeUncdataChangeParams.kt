package io.appmaster.sdk.entity.bps.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Fields default to null, so a payload missing any key still decodes. The getters below have no
 * backing field, so only the snake_case keys are serialized.
 */
@Serializable
data class BpsSensorOnGyroscopeUncdataChangeParams(
    /**
     * Raw x-axis of angular velocity
     */
    @SerialName("raw_x")
    private val _rawX: Float? = null,
    /**
     * Raw y-axis of angular velocity
     */
    @SerialName("raw_y")
    private val _rawY: Float? = null,
    /**
     * Raw z-axis of angular velocity
     */
    @SerialName("raw_z")
    private val _rawZ: Float? = null,
    /**
     * Adjusted x-axis of angular velocity
     */
    @SerialName("adj_x")
    private val _adjX: Float? = null,
    /**
     * Adjusted y-axis of angular velocity
     */
    @SerialName("adj_y")
    private val _adjY: Float? = null,
    /**
     * Adjusted z-axis of angular velocity
     */
    @SerialName("adj_z")
    private val _adjZ: Float? = null,
    /**
     * Status of gyroscope uncalibrated data change
     */
    @SerialName("success")
    private val _success: Boolean? = null,
    /**
     * Error message if any
     */
    @SerialName("error")
    private val _error: String? = null
) {
    // Non-null views of the serialized values, falling back to defaults when absent
    val rawX: Float
        get() = _rawX ?: 0.0f

    /**
     * Here and in the other axis getters, a missing value reads as 0.0f, the same as a measured
     * zero.
     */
    val rawY: Float
        get() = _rawY ?: 0.0f

    val rawZ: Float
        get() = _rawZ ?: 0.0f

    val adjX: Float
        get() = _adjX ?: 0.0f

    val adjY: Float
        get() = _adjY ?: 0.0f

    val adjZ: Float
        get() = _adjZ ?: 0.0f

    /**
     * A missing status reads as false, the same as a reported failure.
     */
    val success: Boolean
        get() = _success ?: false

    val error: String
        get() = _error ?: ""
}
