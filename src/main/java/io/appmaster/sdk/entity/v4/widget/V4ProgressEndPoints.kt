package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4ProgressEndPoints(val jsonName: String) {
    @SerialName("1") ROUND("1"),
    @SerialName("2") SQUARE("2");

    override fun toString(): String = jsonName
}
