package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4GoogleMapBehavior(val jsonName: String) {
    @SerialName("1") DEFAULT("1"),
    @SerialName("2") ZOOM_ONLY("2"),
    @SerialName("3") SCROLL_ONLY("3"),
    @SerialName("4") ROTATE_ONLY("4"),
    @SerialName("5") STATIC("5"),
    @SerialName("6") NONE("6");

    override fun toString(): String = jsonName
}
