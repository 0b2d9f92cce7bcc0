package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4PickerType(val jsonName: String) {
    @SerialName("1") DATE("1"),
    @SerialName("2") TIME("2"),
    @SerialName("3") DATE_TIME("3"),
    @SerialName("4") MONTH("4"),
    @SerialName("5") YEAR("5");

    override fun toString(): String = jsonName
}
