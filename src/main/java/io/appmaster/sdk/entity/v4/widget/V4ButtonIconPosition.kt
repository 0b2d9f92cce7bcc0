package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4ButtonIconPosition(val jsonName: String) {
    @SerialName("1") LEFT("1"),
    @SerialName("2") RIGHT("2");

    override fun toString(): String = jsonName
}
