/*
 * Decodes an ambient temperature change payload in which every key may be missing.
 */
package io.appmaster.sdk.entity.bps.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BpsSensorOnAmbientTempChangeParams(
    @SerialName("temp") private val _temp: Float? = null,
    @SerialName("success") private val _success: Boolean? = null,
    @SerialName("error") private val _error: String? = null
) {
    /**
     * Each getter falls back to a default when its key was absent, so temp reads 0f, success reads
     * false and error reads as an empty string.
     */
    val temp: Float get() = _temp ?: 0f
    val success: Boolean get() = _success ?: false
    val error: String get() = _error ?: ""
}
