package io.appmaster.sdk.entity.bps.paypal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class PayPalShippingType {
    @SerialName("1") SHIPPING,
    @SerialName("2") PICKUP
}
