package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4HorizontalAlign(val jsonName: String) {
    @SerialName("1") START("1"),
    @SerialName("2") CENTER("2"),
    @SerialName("3") END("3"),
    @SerialName("4") SPACE_AROUND("4"),
    @SerialName("5") SPACE_BETWEEN("5");

    override fun toString(): String = jsonName
}
