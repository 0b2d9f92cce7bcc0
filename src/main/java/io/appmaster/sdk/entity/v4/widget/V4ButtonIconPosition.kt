package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4ButtonIconPosition(val jsonName: String) {
    @SerialName("1") LEFT("1"),
    @SerialName("2") RIGHT("2"),
    @SerialName("3") CENTER("3");

    override fun toString(): String = jsonName

    val isCenter: Boolean
        get() = this == CENTER

    val isEnd: Boolean
        get() = this == RIGHT

    val isStartOrCenter: Boolean
        get() = this == LEFT || this == CENTER
}
