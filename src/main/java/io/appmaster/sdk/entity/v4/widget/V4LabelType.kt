package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4LabelType(val jsonName: String) {
    @SerialName("1") FIXED("1"),
    @SerialName("2") FLOATING("2");

    override fun toString(): String = jsonName
}
