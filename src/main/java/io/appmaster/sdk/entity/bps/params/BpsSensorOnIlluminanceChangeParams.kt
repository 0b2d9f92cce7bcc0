/*
 * Decodes a JSON payload whose illuminance, success and error keys may each be absent or null.
 */
package io.appmaster.sdk.entity.bps.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BpsSensorOnIlluminanceChangeParams(
    @SerialName("illuminance") private val _illuminance: Float? = null,
    @SerialName("success") private val _success: Boolean? = null,
    @SerialName("error") private val _error: String? = null
) {
    /**
     * A missing reading returns 0.0, which looks the same as a measured zero.
     */
    val illuminance: Float get() = _illuminance ?: 0.0F
    val success: Boolean get() = _success ?: false
    val error: String get() = _error ?: ""
}
