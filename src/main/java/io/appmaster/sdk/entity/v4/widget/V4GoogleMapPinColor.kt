package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4GoogleMapPinColor(val jsonName: String) {
    @SerialName("1") RED("1"),
    @SerialName("2") BLUE("2"),
    @SerialName("3") GREEN("3"),
    @SerialName("4") YELLOW("4"),
    @SerialName("5") ORANGE("5"),
    @SerialName("6") VIOLET("6");

    override fun toString(): String = jsonName
}
