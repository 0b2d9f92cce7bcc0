/*
 * Models one link from a source block's connector to a target block's connector, decoded from
 * snake_case JSON keys by kotlinx.serialization. The raw fields stay private and nullable, and
 * public getters expose non-null views of them.
 */
package io.appmaster.sdk.entity.bps

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffBPConnection (
    @SerialName(value = "key")
    private val _key: String? = null,
    @SerialName(value = "from_block_id")
    private val _fromBlockId: String? = null,
    @SerialName(value = "to_block_id")
    private val _toBlockId: String? = null,
    @SerialName(value = "from_connector_id")
    private val _fromConnectorId: String? = null,
    @SerialName(value = "to_connector_id")
    private val _toConnectorId: String? = null,
    @SerialName(value = "is_invalid")
    private val _isInvalid: Boolean? = null,
) {
    /**
     * A JSON field that is absent or null reads back as an empty string here and in the other
     * string getters.
     */
    val key: String
        get() = _key.orEmpty()
    val fromBlockId: String
        get() = _fromBlockId.orEmpty()
    val fromConnectorId: String
        get() = _fromConnectorId.orEmpty()
    val toBlockId: String
        get() = _toBlockId.orEmpty()
    val toConnectorId: String
        get() = _toConnectorId.orEmpty()
    /**
     * A missing or null flag reads as false.
     */
    val isInvalid: Boolean
        get() = _isInvalid ?: false
}
