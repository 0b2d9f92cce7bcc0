/*
 * Holds the parameters of a biometric decrypt action, read with kotlinx.serialization, where every
 * JSON field may be absent. Public getters fill defaults for the source, auth lifetime and key
 * name, while the encrypted message and block data stay nullable.
 */
package io.appmaster.sdk.entity.trigger.params

import io.appmaster.sdk.entity.bps.BpsBlockData
import io.appmaster.sdk.entity.bps.BpsEncryptedMessage
import io.appmaster.sdk.entity.bps.companents.BpsBiometricSources
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffBiometricDecryptActionParams(
    @SerialName("source") private val _source: BpsBiometricSources? = null,
    @SerialName("auth_lifetime") private val _authLifetime: Int? = null,
    @SerialName("key_name") private val _keyName: String? = null,
    @SerialName("encrypted_message") private val _encryptedMessage: BpsEncryptedMessage? = null,
    @SerialName("block_data") private val _blockData: BpsBlockData? = null,
) {
    /**
     * A missing "source" falls back to CODE.
     */
    val source: BpsBiometricSources get() = _source ?: BpsBiometricSources.CODE
    /**
     * An absent "auth_lifetime" reads as 0.
     */
    val authLifetime: Int get() = _authLifetime ?: 0
    val keyName: String get() = _keyName ?: ""
    /**
     * Callers must handle null here.
     */
    val encryptedMessage: BpsEncryptedMessage? get() = _encryptedMessage
    val blockData: BpsBlockData? get() = _blockData
}
