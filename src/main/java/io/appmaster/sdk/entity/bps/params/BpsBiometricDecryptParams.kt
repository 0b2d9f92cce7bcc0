/*
 * Holds a biometric decrypt result under the keys success, error and value, each optional so
 * absent keys decode as null. The public getters turn null into false or an empty string.
 */
package io.appmaster.sdk.entity.bps.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class BpsBiometricDecryptParams(
    /**
     * Success or not.
     */
    @SerialName("success")
    private val _success: Boolean? = null,
    /**
     * Error message.
     */
    @SerialName("error")
    private val _error: String? = null,
    /**
     * Decrypted value.
     */
    @SerialName("value")
    private val _value: String? = null
) {
    /** The result as the biometric prompt reports it. */
    constructor(errorMessage: String?, isAuthenticated: Boolean?) : this(_success = isAuthenticated, _error = errorMessage)

    val success: Boolean
        get() = _success ?: false

    val error: String
        get() = _error.orEmpty()

    /**
     * Empty when built through the secondary constructor, which never sets the decrypted value.
     */
    val value: String
        get() = _value.orEmpty()
}
