package io.appmaster.sdk.entity.screen

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4StatusBarTheme(val jsonName: String) {
    @SerialName("1") DEFAULT("1");

    override fun toString(): String = jsonName
}
