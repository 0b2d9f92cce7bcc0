package io.appmaster.sdk.entity.v4.widget.attribute

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4FillImageSizeType(val jsonName: String) {
    @SerialName("") DEFAULT(""),
    @SerialName("1") COVER("1"),
    @SerialName("2") CONTAIN("2"),
    @SerialName("3") FILL("3"),
    @SerialName("4") CUSTOM("4");

    override fun toString(): String = jsonName
}
