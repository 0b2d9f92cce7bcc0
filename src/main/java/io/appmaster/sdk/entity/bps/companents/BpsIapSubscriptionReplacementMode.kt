package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BpsIapSubscriptionReplacementMode(val jsonName: String) {
    @SerialName("1") UnknownReplacementMode("1"),
    @SerialName("2") WithTimeProration("2"),
    @SerialName("3") ChargeProratedPrice("3"),
    @SerialName("4") WithoutProration("4"),
    @SerialName("5") ChargeFullPrice("5"),
    @SerialName("6") Deferred("6");

    override fun toString(): String = jsonName
}
