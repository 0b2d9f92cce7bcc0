package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4StatusBarTheme(val jsonName: String) {
    @SerialName("1") DEFAULT("1"),
    @SerialName("2") LIGHT("2"),
    @SerialName("3") DARK("3");

    override fun toString(): String = jsonName
}
