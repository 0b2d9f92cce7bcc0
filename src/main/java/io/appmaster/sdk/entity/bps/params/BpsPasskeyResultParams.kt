/*
 * Serializable passkey result with JSON keys success, error and response.
 */
package io.appmaster.sdk.entity.bps.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BpsPasskeyResultParams(
    @SerialName("success")
    private var _success: Boolean? = null,
    @SerialName("error")
    val error: String? = null,
    @SerialName("response")
    val response: String? = null,
) {

    /**
     * Reads a missing success as false; setting it always stores a non-null value.
     */
    var success: Boolean
        get() = _success ?: false
        set(value) {
            this._success = value
        }

}
