package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4LocationMapProvider(val jsonName: String) {
    @SerialName("1") AUTO("1"),
    @SerialName("2") GOOGLE("2"),
    @SerialName("3") OSM("3"),
    @SerialName("4") MAPBOX("4"),
    @SerialName("5") APPLE("5");

    override fun toString(): String = jsonName
}
