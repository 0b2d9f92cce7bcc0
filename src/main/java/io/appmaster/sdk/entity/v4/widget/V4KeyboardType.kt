package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4KeyboardType(val jsonName: String) {
    @SerialName("1") DEFAULT("1"),
    @SerialName("2") NUMBER("2"),
    @SerialName("3") DECIMAL("3"),
    @SerialName("4") PHONE("4"),
    @SerialName("5") EMAIL("5"),
    @SerialName("6") URL("6");

    override fun toString(): String = jsonName
}
