package io.appmaster.sdk.entity.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * @property type The type of the data object, as a string.
 * @property properties A map of [BffPropertyWrapper] objects representing the properties of the data object.
 */
@Serializable
data class BffDataObject(

    @SerialName("type")
    private val _type: String? = null,

    @SerialName("properties")
    private val _properties: Map<String, BffPropertyWrapper>? = null
) {
    val type: String
        get() = _type ?: ""

    /**
     * A missing or null "properties" field reads as an empty map, so callers can iterate without
     * null checks.
     */
    val properties: Map<String, BffPropertyWrapper>
        get() = _properties ?: emptyMap()
}
