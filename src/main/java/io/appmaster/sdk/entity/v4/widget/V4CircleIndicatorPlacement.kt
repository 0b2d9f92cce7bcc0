package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4CircleIndicatorPlacement(val jsonName: String) {
    @SerialName("1") NONE("1"),
    @SerialName("2") INSIDE("2");

    override fun toString(): String = jsonName

    val isInside: Boolean
        get() = this == INSIDE
}
