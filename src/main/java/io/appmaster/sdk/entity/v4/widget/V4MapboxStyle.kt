package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4MapboxStyle(val jsonName: String) {
    @SerialName("1") STREETS("1"),
    @SerialName("2") SATELLITE("2"),
    @SerialName("3") OUTDOORS("3"),
    @SerialName("4") LIGHT("4"),
    @SerialName("5") DARK("5");

    override fun toString(): String = jsonName
}
