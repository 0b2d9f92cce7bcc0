package io.appmaster.sdk.entity.v4.widget.attribute

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4ImageType(val jsonName: String) {
    @SerialName("") DEFAULT(""),
    @SerialName("2") FILE("2"),
    @SerialName("1") URL("1");

    override fun toString(): String = jsonName
}
