/*
 * Serializable parameters for the get-current-geo-position action, holding one optional block_data
 * object.
 */
package io.appmaster.sdk.entity.trigger.params

import io.appmaster.sdk.entity.bps.BpsBlockData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffGetCurrentGeoPositionActionParams(
    @SerialName("block_data")
    private val _blockData: BpsBlockData? = null,
) {
    /**
     * Null when the JSON omits block_data or sets it to null.
     */
    val blockData: BpsBlockData?
        get() = _blockData
}
