package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BpsRecorderQuality(val jsonName: String) {
    @SerialName("") DEFAULT(""),
    @SerialName("1") LOW("1"),
    @SerialName("2") MEDIUM("2"),
    @SerialName("3") HIGH("3");

    override fun toString(): String = jsonName
}
