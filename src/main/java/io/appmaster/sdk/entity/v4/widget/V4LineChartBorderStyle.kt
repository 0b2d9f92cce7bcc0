package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4LineChartBorderStyle(val jsonName: String) {
    @SerialName("1") SOLID("1"),
    @SerialName("2") DASHED("2");

    override fun toString(): String = jsonName
}
