/*
 * Decodes a JSON payload into x, y and z values, a success flag and error text, each of which may
 * be absent.
 */
package io.appmaster.sdk.entity.bps.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BpsSensorOnLinearaccelDataChangeParams(
    @SerialName("x") private val _x: Float? = null,
    @SerialName("y") private val _y: Float? = null,
    @SerialName("z") private val _z: Float? = null,
    @SerialName("success") private val _success: Boolean? = null,
    @SerialName("error") private val _error: String? = null
) {
    /**
     * Each axis defaults on its own, so a payload lacking z still returns its x and y, with z as
     * 0.0.
     */
    val x: Float get() = _x ?: 0.0F
    val y: Float get() = _y ?: 0.0F
    val z: Float get() = _z ?: 0.0F
    val success: Boolean get() = _success ?: false
    val error: String get() = _error ?: ""
}
