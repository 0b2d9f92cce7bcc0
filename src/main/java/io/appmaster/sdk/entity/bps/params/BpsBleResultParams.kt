/*
 * Carries an operation's success flag and error text under the "success" and "error" keys. Setters
 * write the backing fields, and getters read null as false or "".
 */
package io.appmaster.sdk.entity.bps.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BpsBleResultParams(
    @SerialName("success") private var _success: Boolean? = null,
    @SerialName("error") private var _error: String? = null,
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
}
