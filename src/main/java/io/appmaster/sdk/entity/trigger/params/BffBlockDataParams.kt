/*
 * Decodes an optional block_data JSON key into a private field that is exposed read-only and is
 * null when the key is absent.
 */
package io.appmaster.sdk.entity.trigger.params

import io.appmaster.sdk.entity.bps.BpsBlockData

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffBlockDataParams(
    @SerialName("block_data")
    private val _blockData: BpsBlockData? = null
) {
    val blockData: BpsBlockData?
        get() = _blockData
}
