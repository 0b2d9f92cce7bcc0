package io.appmaster.sdk.entity.v4.widget.attribute

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4Unit(val jsonName: String) {
    @SerialName("1") PERCENT("1"),
    @SerialName("2") POINT("2");

    override fun toString(): String = jsonName

    fun isPercent(): Boolean = this == PERCENT
}
