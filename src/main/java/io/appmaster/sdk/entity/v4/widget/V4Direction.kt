package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4Direction(val jsonName: String) {
    @SerialName("1") HORIZONTAL("1"),
    @SerialName("2") VERTICAL("2");

    override fun toString(): String = jsonName

    fun isHorizontal(): Boolean = this == HORIZONTAL
}
