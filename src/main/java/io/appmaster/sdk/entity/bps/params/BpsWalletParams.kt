/*
 * Decodes a wallet response; missing success, available and error keys read as false, false and an
 * empty string.
 */
package io.appmaster.sdk.entity.bps.params

import io.appmaster.sdk.entity.bps.BpsBlockData

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BpsWalletParams(
    @SerialName("success")
    private val _success: Boolean? = null,
    @SerialName("error")
    private val _error: String? = null,
    @SerialName("available")
    private val _available: Boolean? = null,
    @SerialName("block_data")
    private val _blockData: BpsBlockData? = null
) {
    val available: Boolean
        get() = _available ?: false

    /**
     * Unlike the other getters, this passes null through, so callers must handle absent block data
     * themselves.
     */
    val blockData: BpsBlockData?
        get() = _blockData

    val error: String
        get() = _error ?: ""

    val success: Boolean
        get() = _success ?: false
}
