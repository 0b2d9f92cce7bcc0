package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4TabsIconPlacement(val jsonName: String) {
    @SerialName("1") NONE("1"),
    @SerialName("2") LEADING("2"),
    @SerialName("3") TOP("3"),
    @SerialName("4") SINGLE("4");

    override fun toString(): String = jsonName
}
