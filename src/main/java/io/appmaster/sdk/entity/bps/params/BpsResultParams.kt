/*
 * Carries a general result's serializable success flag and error message. The getters turn a
 * missing or null key into false or an empty string.
 */
package io.appmaster.sdk.entity.bps.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BpsResultParams(
    @SerialName("success")
    private var _success: Boolean? = null,

    @SerialName("error")
    private var _error: String? = null
) {
    var success: Boolean
        get() = _success ?: false
        set(value) {
            _success = value
        }

    /**
     * Assigning through this setter stores a non-null string, so the field then serializes with a
     * value instead of null.
     */
    var error: String
        get() = _error ?: ""
        set(value) {
            _error = value
        }

    override fun toString(): String {
        return "BpsResultParams(_success=$_success, _error=$_error)"
    }
}
