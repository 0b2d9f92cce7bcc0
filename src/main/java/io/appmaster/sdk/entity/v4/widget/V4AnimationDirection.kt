package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4AnimationDirection(val jsonName: String) {
    @SerialName("1") FORWARD("1"),
    @SerialName("2") REVERSE("2");

    override fun toString(): String = jsonName
}
