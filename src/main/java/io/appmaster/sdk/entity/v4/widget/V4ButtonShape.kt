package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4ButtonShape(val jsonName: String) {
    @SerialName("1") DEFAULT("1"),
    @SerialName("2") ROUND("2"),
    @SerialName("3") CIRCLE("3"),
    @SerialName("4") NONE("4");

    override fun toString(): String = jsonName
}
