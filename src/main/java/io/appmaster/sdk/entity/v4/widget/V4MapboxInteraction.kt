package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4MapboxInteraction(val jsonName: String) {
    @SerialName("1") DRAG_PAN("1"),
    @SerialName("2") SCROLL_ZOOM("2"),
    @SerialName("3") DOUBLE_CLICK_ZOOM("3"),
    @SerialName("4") TOUCH_ZOOM_ROTATE("4"),
    @SerialName("5") TOUCH_PITCH("5"),
    @SerialName("6") KEYBOARD("6");

    override fun toString(): String = jsonName
}
