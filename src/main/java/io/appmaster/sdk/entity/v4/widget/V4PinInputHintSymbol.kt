package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4PinInputHintSymbol(val jsonName: String) {
    @SerialName("1") NONE("1"),
    @SerialName("2") DOT("2"),
    @SerialName("3") CIRCLE("3"),
    @SerialName("4") UNDERSCORE("4");

    override fun toString(): String = jsonName
}
