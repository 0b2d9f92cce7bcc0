package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BpsNavigationType(val jsonName: String) {
    @SerialName("1") ADD("1"),
    @SerialName("2") REPLACE("2"),
    @SerialName("3") ROOT("3");

    override fun toString(): String = jsonName
}
