package io.appmaster.sdk.entity.v4.widget.attribute

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4ImagePositionDirection(val jsonName: String) {
    @SerialName("") DEFAULT(""),
    @SerialName("2") END("2");

    override fun toString(): String = jsonName
}
