package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BpsIapPurchaseState(val jsonName: String) {
    @SerialName("0") UnspecifiedState("0"),
    @SerialName("1") Purchased("1"),
    @SerialName("2") Pending("2");

    override fun toString(): String = jsonName
}
