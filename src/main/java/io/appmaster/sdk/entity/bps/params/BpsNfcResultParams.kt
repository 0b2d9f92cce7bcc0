/*
 * Holds an NFC result read from JSON keys "success", "error" and "data", where missing keys stay
 * null and the public properties read through to them.
 */
package io.appmaster.sdk.entity.bps.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class BpsNfcResultParams(
    @SerialName("success")
    private var _success: Boolean? = null,
    @SerialName("error")
    private var _error: String? = null,
    @SerialName("data")
    private var _data: String? = null
) {
    /**
     * Reads false when "success" was absent or null.
     */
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
     * Unlike the other two properties, this one has no default and can return null.
     */
    var data: String?
        get() = _data
        set(value) {
            _data = value
        }
}
