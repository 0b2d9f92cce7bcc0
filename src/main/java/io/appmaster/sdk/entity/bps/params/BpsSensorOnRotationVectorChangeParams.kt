/*
 * Holds the values of a rotation vector sensor change as kotlinx.serialization decodes them from
 * the keys x, y, z, scalar, success and error, with each value readable through a non-null
 * property.
 */
package io.appmaster.sdk.entity.bps.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every constructor field defaults to null, so a payload that lacks any of these keys still
 * decodes.
 */
@Serializable
data class BpsSensorOnRotationVectorChangeParams(
    @SerialName("x") private val _x: Float? = null,
    @SerialName("y") private val _y: Float? = null,
    @SerialName("z") private val _z: Float? = null,
    @SerialName("scalar") private val _scalar: Float? = null,
    @SerialName("success") private val _success: Boolean? = null,
    @SerialName("error") private val _error: String? = null
) {
    // Non-null views of the optional wire fields, falling back to defaults
    val x: Float
        get() = _x ?: 0f

    val y: Float
        get() = _y ?: 0f

    val z: Float
        get() = _z ?: 0f

    val scalar: Float
        get() = _scalar ?: 0f

    /**
     * An absent success flag reads as false, so callers cannot tell it apart from an explicit
     * false.
     */
    val success: Boolean
        get() = _success ?: false

    val error: String
        get() = _error ?: ""
}
