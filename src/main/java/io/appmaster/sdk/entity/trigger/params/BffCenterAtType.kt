/*
 * Center-at modes serialized as numeric strings; toString returns that same string, so USE_GEO_PIN
 * gives "3".
 */
package io.appmaster.sdk.entity.trigger.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BffCenterAtType(private val jsonName: String) {
    @SerialName("0")
    DEFAULT("0"),

    @SerialName("1")
    USE_STATIC_DATA("1"),

    @SerialName("3")
    USE_GEO_PIN("3");

    override fun toString(): String = jsonName
}
