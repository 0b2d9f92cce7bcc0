package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BpsOfflineMode(val jsonName: String) {
    @SerialName("") DEFAULT(""),
    @SerialName("1") AUTO("1"),
    @SerialName("2") OFFLINE("2");

    override fun toString(): String = jsonName
}
