package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4ChartLegendPointStyle(val jsonName: String) {
    @SerialName("1") CIRCLE("1"),
    @SerialName("2") RECT("2"),
    @SerialName("3") LINE("3");

    override fun toString(): String = jsonName
}
