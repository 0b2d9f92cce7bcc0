package io.appmaster.sdk.entity.v4.widget.attribute

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4BackgroundType(val jsonName: String) {
    @SerialName("") DEFAULT(""),
    @SerialName("1") OVERLAY("1"),
    @SerialName("2") GRADIENT("2"),
    @SerialName("3") IMAGE("3");

    override fun toString(): String = jsonName
}
