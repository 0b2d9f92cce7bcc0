/*
 * Deserializes an enum entry from JSON where every key is optional, exposing non-null defaults for
 * label and icon.
 */
package io.appmaster.sdk.entity.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffEnumValue(
        @SerialName("label")
        private val _label: String? = null,
        @SerialName("value")
        private val _value: Int? = null,
        @SerialName("id")
        private val _id: Int? = null
) {

    /**
     * Icon is read from the JSON id key, defaulting to 0.
     */
    val icon: Int
        get() = _id ?: 0

    val label: String
        get() = _label ?: ""

    val value: Int?
        get() = _value
}
