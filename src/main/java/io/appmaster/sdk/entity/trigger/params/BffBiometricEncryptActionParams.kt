/*
 * Holds the decoded parameters of a biometric encrypt action, where any JSON key may be missing;
 * the getters turn absent fields into defaults, so callers only see null for block data.
 */
package io.appmaster.sdk.entity.trigger.params

import io.appmaster.sdk.entity.bps.BpsBlockData
import io.appmaster.sdk.entity.bps.companents.BpsBiometricSources

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffBiometricEncryptActionParams(
    @SerialName("source")
    private val _source: BpsBiometricSources? = null,
    @SerialName("auth_lifetime")
    private val _authLifetime: Int? = null,
    @SerialName("key_name")
    private val _keyName: String? = null,
    @SerialName("value")
    private val _value: String? = null,
    @SerialName("block_data")
    private val _blockData: BpsBlockData? = null
) {
    /**
     * A missing lifetime reads as 0, not null.
     */
    val authLifetime: Int
        get() = _authLifetime ?: 0
    val blockData: BpsBlockData?
        get() = _blockData
    val keyName: String
        get() = _keyName ?: ""
    /**
     * A missing source falls back to CODE.
     */
    val source: BpsBiometricSources
        get() = _source ?: BpsBiometricSources.CODE
    val value: String
        get() = _value ?: ""
}
