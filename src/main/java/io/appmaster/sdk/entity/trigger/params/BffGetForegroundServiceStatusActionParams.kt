/*
 * Holds the get-foreground-service-status action parameters, decoded with kotlinx.serialization
 * from a block_data key.
 */
package io.appmaster.sdk.entity.trigger.params

import io.appmaster.sdk.entity.bps.BpsBlockData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffGetForegroundServiceStatusActionParams(
    @SerialName("block_data")
    private val _blockData: BpsBlockData? = null,
) {
    /**
     * Read-only view of the private field, null by default.
     */
    val blockData: BpsBlockData?
        get() = _blockData
}
