package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4PickerType(val jsonName: String) {
    @SerialName("4") MONTH("4");

    override fun toString(): String = jsonName
}
