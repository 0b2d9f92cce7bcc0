package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4ClockType(val jsonName: String) {
    @SerialName("1") H24("1"),
    @SerialName("2") H12("2");

    override fun toString(): String = jsonName
}
