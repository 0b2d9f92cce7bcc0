package io.appmaster.sdk.entity.bps.paypal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class PayPalShippingPreference {
    @SerialName("1") GET_FROM_FILE,
    @SerialName("2") NO_SHIPPING,
    @SerialName("3") SET_PROVIDED_ADDRESS
}
