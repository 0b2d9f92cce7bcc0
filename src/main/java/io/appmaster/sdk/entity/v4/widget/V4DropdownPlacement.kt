package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4DropdownPlacement(val jsonName: String) {
    @SerialName("1") BOTTOM("1");

    override fun toString(): String = jsonName
}
