package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4VerticalAlign(val jsonName: String) {
    @SerialName("1") TOP("1"),
    @SerialName("2") CENTER("2"),
    @SerialName("3") BOTTOM("3"),
    @SerialName("4") STRETCH("4");

    override fun toString(): String = jsonName
}
