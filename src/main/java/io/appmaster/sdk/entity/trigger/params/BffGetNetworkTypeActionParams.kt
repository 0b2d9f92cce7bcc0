/*
 * Serializable get-network-type action parameters whose only property maps to the JSON key
 * block_data.
 */
package io.appmaster.sdk.entity.trigger.params

import io.appmaster.sdk.entity.bps.BpsBlockData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffGetNetworkTypeActionParams(
    @SerialName("block_data")
    private val _blockData: BpsBlockData? = null,
) {
    /**
     * Getter over _blockData, which stays null when the key is absent.
     */
    val blockData: BpsBlockData?
        get() = _blockData
}
