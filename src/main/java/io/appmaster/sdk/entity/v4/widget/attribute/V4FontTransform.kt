package io.appmaster.sdk.entity.v4.widget.attribute

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4FontTransform(val jsonName: String) {
    @SerialName("") NONE(""),
    @SerialName("1") UPPERCASE("1"),
    @SerialName("2") LOWERCASE("2"),
    @SerialName("3") CAPITALIZE("3");

    override fun toString(): String = jsonName
}
