package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4MapboxNavigationOptions(val jsonName: String) {
    @SerialName("1") ZOOM("1"),
    @SerialName("2") COMPASS("2"),
    @SerialName("3") VISUALIZE_PITCH("3");

    override fun toString(): String = jsonName
}
