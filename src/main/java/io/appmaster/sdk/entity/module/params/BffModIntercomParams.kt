/*
 * Holds the Intercom module settings read from JSON. user_attributes is kept as an untyped
 * JsonElement, so any JSON shape is accepted there, and each field falls back to null when its key
 * is absent.
 */
package io.appmaster.sdk.entity.module.params

import io.appmaster.sdk.entity.bps.BpsBlockData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class BffModIntercomParams(
    @SerialName("user_attributes")
    val userAttributes: JsonElement? = null,

    @SerialName("current_block_data")
    val blockData: BpsBlockData? = null,

    @SerialName("key_android")
    val keyAndroid: String? = null,

    val id: String? = null,
) {
    /**
     * Lists all four properties by their Kotlin names, not by serial names such as key_android.
     */
    override fun toString(): String {
        return "BffModIntercomParams(userAttributes=$userAttributes, blockData=$blockData, keyAndroid=$keyAndroid, id=$id)"
    }
}
