package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4ChartBarType(val jsonName: String) {
    @SerialName("1") VERTICAL("1"),
    @SerialName("2") HORIZONTAL("2");

    override fun toString(): String = jsonName
}
