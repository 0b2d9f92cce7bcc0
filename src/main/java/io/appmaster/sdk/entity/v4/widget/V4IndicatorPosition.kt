package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4IndicatorPosition(val jsonName: String) {
    @SerialName("1") LEFT("1"),
    @SerialName("2") RIGHT("2"),
    @SerialName("4") TOP("4"),
    @SerialName("5") BOTTOM("5");

    override fun toString(): String = jsonName

    fun isTop(): Boolean = this == TOP
    fun isLeft(): Boolean = this == LEFT
    fun isRight(): Boolean = this == RIGHT
    fun isBottom(): Boolean = this == BOTTOM
}
