/*
 * Holds raw and adjusted x, y, z readings plus a success flag and error text, decoded from
 * snake_case JSON keys. Each value is optional in the input and is read through a non-null
 * property.
 */
package io.appmaster.sdk.entity.bps.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every parameter defaults to null, so a payload that lacks any key still decodes.
 */
@Serializable
data class BpsSensorOnMagneticUncdataChangeParams(
    @SerialName("raw_x") private val _rawX: Float? = null,
    @SerialName("raw_y") private val _rawY: Float? = null,
    @SerialName("raw_z") private val _rawZ: Float? = null,
    @SerialName("adj_x") private val _adjX: Float? = null,
    @SerialName("adj_y") private val _adjY: Float? = null,
    @SerialName("adj_z") private val _adjZ: Float? = null,
    @SerialName("success") private val _success: Boolean? = null,
    @SerialName("error") private val _error: String? = null
) {
    // Non-null accessors: missing values fall back to 0, false or an empty string.
    val rawX: Float
        get() = _rawX ?: 0.0f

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
     * A missing key reads as false, the same as an explicit false.
     */
    val success: Boolean
        get() = _success ?: false

    val error: String
        get() = _error ?: ""
}
