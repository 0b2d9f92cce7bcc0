/*
 * Serializable trigger payload that pairs a biometric source with block data, both kept private
 * and exposed only through read-only getters.
 */
package io.appmaster.sdk.entity.trigger.params

import io.appmaster.sdk.entity.bps.BpsBlockData
import io.appmaster.sdk.entity.bps.companents.BpsBiometricSources
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffBiometricAuthActionParams(
    @SerialName("source") private val _source: BpsBiometricSources? = null,
    @SerialName("block_data") private val _blockData: BpsBlockData? = null
) {
    /**
     * Never null: an absent or null source key falls back to CODE.
     */
    val source: BpsBiometricSources
        get() = _source ?: BpsBiometricSources.CODE

    val blockData: BpsBlockData?
        get() = _blockData
}
