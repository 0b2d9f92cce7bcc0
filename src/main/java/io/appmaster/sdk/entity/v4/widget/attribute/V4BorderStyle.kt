package io.appmaster.sdk.entity.v4.widget.attribute

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4BorderStyle(val jsonName: String) {
    @SerialName("") NONE(""),
    @SerialName("1") SOLID("1"),
    @SerialName("2") DOTTED("2"),
    @SerialName("3") DASHED("3"),
    @SerialName("4") DOUBLE("4");

    override fun toString(): String = jsonName

    val isDoubleBorder: Boolean
        get() = this == DOUBLE
}
