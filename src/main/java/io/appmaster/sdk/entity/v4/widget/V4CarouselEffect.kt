package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4CarouselEffect(val jsonName: String) {
    @SerialName("1") FADE("1"),
    @SerialName("2") CARD("2");

    override fun toString(): String = jsonName
}
