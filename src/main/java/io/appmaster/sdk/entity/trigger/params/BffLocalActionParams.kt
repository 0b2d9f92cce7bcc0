/*
 * Decodes a local action's endpoint and string parameters from JSON, turning a missing endpoint
 * into an empty string and missing params into an empty map.
 */
package io.appmaster.sdk.entity.trigger.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffLocalActionParams (
    @SerialName("endpoint") private val _endpoint: String? = null,
    @SerialName("params") private val _params: Map<String, String>? = null
) {
    val endpoint: String
        get() = _endpoint ?: ""

    val params: Map<String, String>
        get() = _params ?: emptyMap()
}
