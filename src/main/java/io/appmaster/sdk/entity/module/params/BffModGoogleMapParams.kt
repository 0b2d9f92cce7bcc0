/*
 * Decodes the ma_key and wa_key JSON fields; the getters return an empty string when a key is
 * missing or null, while the raw properties stay nullable.
 */
package io.appmaster.sdk.entity.module.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffModGoogleMapParams(
    @SerialName("ma_key") val _maKey: String? = null,
    @SerialName("wa_key") val _waKey: String? = null,
) {
    val maKey: String
        get() = _maKey ?: ""

    val waKey: String
        get() = _waKey ?: ""
}
