package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4SignaturePadButtonPlacement(val jsonName: String) {
    @SerialName("1") TOP_LEFT("1"),
    @SerialName("2") TOP_RIGHT("2"),
    @SerialName("3") BOTTOM_LEFT("3"),
    @SerialName("4") BOTTOM_RIGHT("4");

    override fun toString(): String = jsonName
}
