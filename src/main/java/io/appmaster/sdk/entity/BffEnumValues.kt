/*
 * Reads a named BffEnum list from the JSON keys name and vs. The getters return an empty string or
 * an empty list when a key is absent.
 */
package io.appmaster.sdk.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Suppress("unused")
@Serializable
data class BffEnumValues(
    @SerialName("name") private val _name: String? = null,
    @SerialName("vs") private val _values: List<BffEnum>? = null
) {
    val name: String
        get() = _name ?: ""
    val values: List<BffEnum>
        get() = _values ?: emptyList()
}
