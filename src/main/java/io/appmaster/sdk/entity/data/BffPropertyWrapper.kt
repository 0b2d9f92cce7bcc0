/*
 * Serializable property description holding a type, raw JSON attributes and actions; missing or
 * null serialized fields are read through non-null getters that apply defaults.
 */
package io.appmaster.sdk.entity.data

import io.appmaster.sdk.entity.trigger.BffAction
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class BffPropertyWrapper(
    @SerialName("type") private val _type: BffPropertyType? = null,
    val attributes: JsonElement? = null,
    @SerialName("actions") private val _actions: List<BffAction>? = null,
) {

    /**
     * A missing or null type reads as PLAIN.
     */
    val type: BffPropertyType get() = _type ?: BffPropertyType.PLAIN
    /**
     * When actions are absent, each read returns a new empty list.
     */
    val actions: List<BffAction> get() = _actions ?: mutableListOf()
}
