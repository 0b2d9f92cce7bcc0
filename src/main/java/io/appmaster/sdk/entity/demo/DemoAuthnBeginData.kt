/*
 * Keeps the publicKey object as untyped JSON, leaving its structure uninterpreted.
 */
package io.appmaster.sdk.entity.demo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class DemoAuthnBeginData(
    @SerialName("publicKey")
    private val _publicKey: JsonElement? = null,
) {
    /**
     * Read-only access to the serialized field, which is null when the key is missing.
     */
    val publicKey: JsonElement?
        get() = _publicKey
}
