/*
 * Decodes a result object whose success, error, http_code and message keys may each be absent, and
 * exposes getters that turn a missing value into a fixed default.
 */
package io.appmaster.sdk.entity.bps.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class BpsWebSocketResultParams(
    @SerialName("success") private val _success: Boolean? = null,
    @SerialName("error") private val _error: String? = null,
    @SerialName("http_code") private val _httpCode: Int? = null,
    @SerialName("message") private val _message: JsonElement? = null
) {
    val success: Boolean get() = _success ?: false
    val error: String get() = _error ?: ""
    /**
     * An absent http_code reads as -1; message is the only getter left nullable.
     */
    val httpCode: Int get() = _httpCode ?: -1
    val message: JsonElement? get() = _message
}
