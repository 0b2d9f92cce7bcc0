package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4ButtonType(val jsonName: String) {
    @SerialName("1") PRIMARY("1"),
    @SerialName("2") SUCCESS("2"),
    @SerialName("3") WARNING("3"),
    @SerialName("4") DANGER("4"),
    @SerialName("5") INFO("5");

    override fun toString(): String = jsonName
}
