package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4GoogleMapPositionType(val jsonName: String) {
    @SerialName("1") GPS_COORD("1"),
    @SerialName("2") USER_LOCATION("2");

    override fun toString(): String = jsonName
}
