/*
 * Carries a request string and optional block data, decoded from JSON.
 */
package io.appmaster.sdk.entity.trigger.params

import io.appmaster.sdk.entity.bps.BpsBlockData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The defaults let input that lacks either key still decode, giving an empty request or null block
 * data.
 */
@Serializable
data class BffPasskeyParams(
    val request: String = "",
    @SerialName("block_data")
    val blockData: BpsBlockData? = null,
)
