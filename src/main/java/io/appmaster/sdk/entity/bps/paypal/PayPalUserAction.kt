package io.appmaster.sdk.entity.bps.paypal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class PayPalUserAction {
    @SerialName("1") CONTINUE,
    @SerialName("2") PAY_NOW
}
