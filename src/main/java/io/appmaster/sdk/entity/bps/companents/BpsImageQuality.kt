package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BpsImageQuality(val jsonName: String, val intValue: Int) {
    @SerialName("1") LOW("1", 25),
    @SerialName("2") MEDIUM("2", 50),
    @SerialName("3") HIGH("3", 75),
    @SerialName("4") MAXIMUM("4", 100);

    override fun toString(): String = jsonName
}
