/*
 * Holds static block-variable settings read from JSON, where any key may be absent; the public
 * getters replace missing flag and type with defaults.
 */
package io.appmaster.sdk.entity.bps

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Statically defined values for block variables.
 */
@Serializable
data class BffBlockVarsStatic(
    @SerialName("use_static")
    private val _useStatic: Boolean? = null,
    @SerialName("type")
    private val _type: BffBlockVarType? = null,
    @SerialName("value")
    private val _value: JsonElement? = null,
) {
    val useStatic: Boolean get() = _useStatic ?: false
    /**
     * When "type" is absent, each read builds a new default BffBlockVarType.
     */
    val type: BffBlockVarType get() = _type ?: BffBlockVarType()
    /**
     * Unlike the other getters, no default is applied, so an absent "value" key reads as null.
     */
    val value: JsonElement? get() = _value
}
