package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4ContentScale(val jsonName: String) {
    @SerialName("1") NO("1"),
    @SerialName("2") INSIDE("2"),
    @SerialName("4") CROP("4"),
    @SerialName("5") FILL_BOUNDS("5");

    override fun toString(): String = jsonName
}
