/*
 * Describes a variable's type as read by kotlinx.serialization from short JSON keys, and exposes
 * non-null getters that fall back to an empty string or 0 when a key is missing or null.
 */
package io.appmaster.sdk.entity.bps

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class BffBlockVarType(
    @SerialName("id") private val _id: String? = null,
    @SerialName("vt") private val _valueType: Int? = null,
    @SerialName("avt") private val _arrayValueType: Int? = null,
    @SerialName("mi") private val _modelId: String? = null,
    @SerialName("ei") private val _enumId: String? = null,
    @SerialName("st") private val _componentType: String? = null,
) {
    val id: String get() = _id.orEmpty()
    /**
     * A missing "vt" and an explicit 0 both read as 0, so callers cannot tell them apart.
     */
    val valueType: Int get() = _valueType ?: 0
    val arrayValueType: Int get() = _arrayValueType ?: 0
    val modelId: String get() = _modelId.orEmpty()
    val enumId: String get() = _enumId.orEmpty()
    val componentType: String get() = _componentType.orEmpty()
}
