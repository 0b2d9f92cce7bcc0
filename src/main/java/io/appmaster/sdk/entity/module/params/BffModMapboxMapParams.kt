/*
 * Deserializes a Mapbox map key, exposing an absent or null key as an empty string.
 */
package io.appmaster.sdk.entity.module.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffModMapboxMapParams(
    @SerialName("key") val _key: String? = null
) {
    val key: String
        get() = _key ?: ""
}
