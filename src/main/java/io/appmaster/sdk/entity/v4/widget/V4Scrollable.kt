package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4Scrollable(val jsonName: String) {
    @SerialName("1") NONE("1"),
    @SerialName("2") VERTICAL("2"),
    @SerialName("3") HORIZONTAL("3");

    override fun toString(): String = jsonName

    fun isVertical(): Boolean = this == VERTICAL
    fun isHorizontal(): Boolean = this == HORIZONTAL
}
