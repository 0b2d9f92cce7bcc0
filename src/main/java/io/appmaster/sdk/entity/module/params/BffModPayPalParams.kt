/*
 * Decodes PayPal module parameters from JSON. The private serialized fields are exposed through
 * read-only getters, and either one may return null when its key is missing.
 */
package io.appmaster.sdk.entity.module.params

import io.appmaster.sdk.entity.bps.BpsBlockData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class BffModPayPalParams(
    @SerialName("order_request") private val _orderRequest: JsonElement? = null,
    @SerialName("current_block_data") private val _blockData: BpsBlockData? = null,
) {
    val orderRequest: JsonElement?
        get() = _orderRequest

    val blockData: BpsBlockData?
        get() = _blockData
}
