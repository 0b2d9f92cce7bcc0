package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BpsBleDataType(val jsonName: String) {
    @SerialName("") DEFAULT(""),
    @SerialName("1") INT("1"),
    @SerialName("2") STRING("2"),
    @SerialName("3") BYTE_ARRAY("3"),
    @SerialName("4") BOOL("4");

    override fun toString(): String = jsonName
}
