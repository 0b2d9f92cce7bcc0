package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BpsErrorCorrection(val jsonName: String) {
    @SerialName("1") L("1"),
    @SerialName("2") M("2"),
    @SerialName("3") Q("3"),
    @SerialName("4") H("4");

    override fun toString(): String = jsonName
}
