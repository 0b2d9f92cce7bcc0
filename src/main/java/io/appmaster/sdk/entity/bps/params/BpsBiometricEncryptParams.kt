/*
 * Holds a biometric encrypt result read from JSON, where missing fields fall back to defaults
 * through the public getters.
 */
package io.appmaster.sdk.entity.bps.params

import io.appmaster.sdk.entity.bps.BpsEncryptedMessage
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BpsBiometricEncryptParams(
    @SerialName("success")
    private val _success: Boolean? = null,
    @SerialName("error")
    private val _error: String? = null,
    @SerialName("encrypted_message")
    private val _encryptedMessage: BpsEncryptedMessage? = null,
) {
    /** The result as the biometric prompt reports it. */
    constructor(errorMessage: String?, isAuthenticated: Boolean?) : this(_success = isAuthenticated, _error = errorMessage)

    val encryptedMessage: BpsEncryptedMessage? get() = _encryptedMessage
    /**
     * A missing or null error reads as an empty string.
     */
    val error: String get() = _error.orEmpty()
    /**
     * A missing success field reads as false, so callers never see null.
     */
    val success: Boolean get() = _success ?: false
}
