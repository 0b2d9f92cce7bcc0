package io.appmaster.sdk.entity.bps.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class BpsBiometricAuthParams(
    /**
     * Success or not.
     */
    @SerialName("success")
    private val _success: Boolean? = null,
    /**
     * Error message.
     */
    @SerialName("error")
    private val _error: String? = null
) {
    /** The result as the biometric prompt reports it. */
    constructor(errorMessage: String?, isAuthenticated: Boolean?) : this(_success = isAuthenticated, _error = errorMessage)

    /**
     * A missing or null "success" field counts as failure, so callers see false, never null.
     */
    val success: Boolean
        get() = _success ?: false

    val error: String
        get() = _error.orEmpty()

}
