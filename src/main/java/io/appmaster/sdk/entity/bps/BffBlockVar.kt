package io.appmaster.sdk.entity.bps

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement

/**
 * A variable of a block, process, model or the app: the variable id it reads or writes, its value
 * type codes and, for constants and state, its value.
 */
@Serializable
data class BffBlockVar(
    @SerialName("id") var id: String? = null,
    @SerialName("vt") private val _valueType: Int? = null,
    @SerialName("avt") private val _arrayValueType: Int? = null,
    @SerialName("mi") private val _modelId: String? = null,
    @SerialName("ei") private val _enumId: String? = null,
    @SerialName("st") val screenType: String? = null,
    @SerialName("v") val value: JsonElement? = null,
    @SerialName("g") private val _global: Boolean? = null,
    @SerialName("p") private val _persistent: Boolean? = null,
    @SerialName("ro") private val _readOnly: Boolean? = null,
    @SerialName("sn") val setNull: Boolean? = null,
) {
    /**
     * The key the variable stands under in its model; set by BffModel.getFiledById.
     */
    @Transient
    var jsonName: String? = null

    val valueType: Int get() = _valueType ?: 0
    val arrayValueType: Int get() = _arrayValueType ?: 0
    val modelId: String get() = _modelId.orEmpty()
    val enumId: String get() = _enumId.orEmpty()
    val global: Boolean get() = _global ?: false
    val persistent: Boolean get() = _persistent ?: false
    val readOnly: Boolean get() = _readOnly ?: false

    fun isJsonArray(): Boolean = value is JsonArray

    fun toBffBlockVarType(): BffBlockVarType = BffBlockVarType(
        _id = id,
        _valueType = _valueType,
        _arrayValueType = _arrayValueType,
        _modelId = _modelId,
        _enumId = _enumId,
        _componentType = screenType,
    )
}
