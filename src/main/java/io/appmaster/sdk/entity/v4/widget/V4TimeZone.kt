package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4TimeZone(val jsonName: String) {
    @SerialName("+00:00") ZONE_PLUS_00_00("+00:00");

    override fun toString(): String = jsonName
}
