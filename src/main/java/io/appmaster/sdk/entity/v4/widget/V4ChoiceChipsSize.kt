package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4ChoiceChipsSize(val jsonName: String) {
    @SerialName("1") SMALL("1"),
    @SerialName("2") MEDIUM("2"),
    @SerialName("3") LARGE("3");

    override fun toString(): String = jsonName
}
