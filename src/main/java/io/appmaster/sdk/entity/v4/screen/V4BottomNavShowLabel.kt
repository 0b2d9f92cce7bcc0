package io.appmaster.sdk.entity.v4.screen

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4BottomNavShowLabel(val jsonName: String) {
    @SerialName("1") NONE("1"),
    @SerialName("2") ALL("2"),
    @SerialName("3") ACTIVE("3");

    override fun toString(): String = jsonName

    fun isAll(): Boolean = this == ALL
    fun isActive(): Boolean = this == ACTIVE
}
