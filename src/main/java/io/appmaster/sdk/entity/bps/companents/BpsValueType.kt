package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BpsValueType(val jsonName: String) {
    @SerialName("") DEFAULT(""),
    @SerialName("1") INT("1"),
    @SerialName("61") INT_ARRAY("61"),
    @SerialName("2") BOOL("2"),
    @SerialName("62") BOOL_ARRAY("62"),
    @SerialName("3") STRING("3"),
    @SerialName("63") STRING_ARRAY("63"),
    @SerialName("14") FLOAT("14"),
    @SerialName("614") FLOAT_ARRAY("614"),
    @SerialName("34") JSON("34"),
    @SerialName("634") JSON_ARRAY("634");

    override fun toString(): String = jsonName
}
