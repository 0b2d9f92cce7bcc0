package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BpsPayWithStripeResult(val jsonName: String) {
    @SerialName("") DEFAULT(""),
    @SerialName("1") COMPLETED("1"),
    @SerialName("2") CANCELED("2"),
    @SerialName("3") FAILED("3");

    override fun toString(): String = jsonName
}
