package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4OrderedListNumberFormat(val jsonName: String) {
    @SerialName("1") NUMERIC("1"),
    @SerialName("2") LOWER_ALPHA("2"),
    @SerialName("3") UPPER_ALPHA("3"),
    @SerialName("4") LOWER_ROMAN("4"),
    @SerialName("5") UPPER_ROMAN("5");

    override fun toString(): String = jsonName
}
