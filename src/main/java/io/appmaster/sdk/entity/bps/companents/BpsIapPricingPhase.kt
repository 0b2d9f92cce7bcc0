/*
 * Describes one pricing phase as kotlinx-serializable data with snake_case JSON keys, nesting a
 * BpsIapRecurrenceMode decoded by its own serializer.
 */
package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * All six properties default to null, so a phase missing any key still decodes.
 */
@Serializable
data class BpsIapPricingPhase(
    @SerialName("billing_cycle_count")
    val billingCycleCount: Int? = null,
    @SerialName("billing_period")
    val billingPeriod: String? = null,
    @SerialName("formatted_price")
    val formattedPrice: String? = null,
    @SerialName("price_amount_micros")
    val priceAmountMicros: Long? = null,
    @SerialName("price_currency_code")
    val priceCurrencyCode: String? = null,
    @SerialName("recurrence_mode")
    val recurrenceMode: BpsIapRecurrenceMode? = null,
)
