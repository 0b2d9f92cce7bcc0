package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4DropdownTrigger(val jsonName: String) {
    @SerialName("1") TAP("1"),
    @SerialName("2") LONG_TAP("2");

    override fun toString(): String = jsonName
}
