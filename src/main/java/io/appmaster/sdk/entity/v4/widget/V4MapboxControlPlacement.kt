package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4MapboxControlPlacement(val jsonName: String) {
    @SerialName("1") TOP("1"),
    @SerialName("2") TOP_RIGHT("2"),
    @SerialName("3") BOTTOM_RIGHT("3"),
    @SerialName("4") BOTTOM("4"),
    @SerialName("5") BOTTOM_LEFT("5"),
    @SerialName("6") TOP_LEFT("6");

    override fun toString(): String = jsonName
}
