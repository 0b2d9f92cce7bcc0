/*
 * Holds a one-time purchase price as kotlinx-serializable data under snake_case JSON keys.
 */
package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so JSON lacking any key still decodes.
 */
@Serializable
data class BpsIapOneTimePurchaseOfferDetails(
    @SerialName("formatted_price")
    val formattedPrice: String? = null,
    @SerialName("price_amount_micros")
    val priceAmountMicros: Long? = null,
    @SerialName("price_currency_code")
    val priceCurrencyCode: String? = null,
)
