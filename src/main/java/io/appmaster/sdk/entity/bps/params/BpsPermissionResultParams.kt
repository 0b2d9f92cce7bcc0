/*
 * Holds a permission result's serializable success flag and error text. Nullable backing fields
 * keep absent JSON keys as null, and the public properties map null to false or an empty string.
 */
package io.appmaster.sdk.entity.bps.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 権限結果パラメータ
 */
@Serializable
data class BpsPermissionResultParams(
    @SerialName("success")
    private var _success: Boolean? = null,

    @SerialName("error")
    private var _error: String? = null,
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

    /**
     * Prints the raw backing fields, so a missing value shows as null even though the getters
     * report false or an empty string.
     */
    override fun toString(): String {
        return "BpsPermissionResultParams(_success=$_success, _error=$_error)"
    }
}
