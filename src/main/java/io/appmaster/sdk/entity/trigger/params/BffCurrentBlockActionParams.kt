/*
 * Deserializes the current block's data from the "block_data" key.
 */
package io.appmaster.sdk.entity.trigger.params

import io.appmaster.sdk.entity.bps.BpsBlockData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class BffCurrentBlockActionParams(
    @SerialName("block_data") private val _blockData: BpsBlockData? = null,
) {
    /**
     * Unlike the query parameter classes, no default is substituted here, so a missing key stays
     * null.
     */
    val blockData: BpsBlockData?
        get() = _blockData
}
