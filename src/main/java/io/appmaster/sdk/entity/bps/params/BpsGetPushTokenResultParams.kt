/*
 * Mutable serializable result of a push-token request: success reads a missing value as false and
 * error reads it as empty, while token stays nullable; setters write straight into the serialized
 * backing fields.
 */
package io.appmaster.sdk.entity.bps.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BpsGetPushTokenResultParams(
    @SerialName("success")
    private var _success: Boolean? = null,
    @SerialName("error")
    private var _error: String? = null,
    @SerialName("token")
    private var _token: String? = null
) {
    var success: Boolean
        get() = _success ?: false
        set(value) {
            _success = value
        }

    var error: String
        get() = _error ?: ""
        set(value) {
            _error = value
        }

    var token: String?
        get() = _token
        set(value) {
            _token = value
        }
}
