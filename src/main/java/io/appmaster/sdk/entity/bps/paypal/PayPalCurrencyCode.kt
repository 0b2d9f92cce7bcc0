package io.appmaster.sdk.entity.bps.paypal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class PayPalCurrencyCode {
    @SerialName("USD") USD,
    @SerialName("EUR") EUR,
    @SerialName("GBP") GBP,
    @SerialName("AUD") AUD,
    @SerialName("BRL") BRL,
    @SerialName("CAD") CAD,
    @SerialName("CHF") CHF,
    @SerialName("CNY") CNY,
    @SerialName("CZK") CZK,
    @SerialName("DKK") DKK,
    @SerialName("HKD") HKD,
    @SerialName("HUF") HUF,
    @SerialName("ILS") ILS,
    @SerialName("JPY") JPY,
    @SerialName("MXN") MXN,
    @SerialName("MYR") MYR,
    @SerialName("NOK") NOK,
    @SerialName("NZD") NZD,
    @SerialName("PHP") PHP,
    @SerialName("PLN") PLN,
    @SerialName("SEK") SEK,
    @SerialName("SGD") SGD,
    @SerialName("THB") THB,
    @SerialName("TWD") TWD
}
