package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BpsNetworkType(val jsonName: String) {
    @SerialName("") DEFAULT(""),
    @SerialName("1") WIFI("1"),
    @SerialName("2") MOBILE("2"),
    @SerialName("3") OFFLINE("3");

    override fun toString(): String = jsonName
}
