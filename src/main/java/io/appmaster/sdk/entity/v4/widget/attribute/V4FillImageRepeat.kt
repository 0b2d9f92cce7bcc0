package io.appmaster.sdk.entity.v4.widget.attribute

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4FillImageRepeat(val jsonName: String) {
    @SerialName("") DEFAULT(""),
    @SerialName("1") NO_REPEAT("1"),
    @SerialName("2") REPEAT("2"),
    @SerialName("3") REPEAT_X("3"),
    @SerialName("4") REPEAT_Y("4");

    override fun toString(): String = jsonName

    fun isNoRepeat(): Boolean = this == NO_REPEAT
    fun isRepeat(): Boolean = this == REPEAT
    fun isRepeatX(): Boolean = this == REPEAT_X
    fun isRepeatY(): Boolean = this == REPEAT_Y
}
