package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4ControlsPlacement(val jsonName: String) {
    @SerialName("1") RIGHT("1"),
    @SerialName("3") NONE("3"),
    @SerialName("4") BOTH("4");

    override fun toString(): String = jsonName

    fun isNone(): Boolean = this == NONE
    fun isBoth(): Boolean = this == BOTH
}
