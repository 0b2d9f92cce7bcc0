/*
 * Decodes an amount whose value and currency_code JSON keys are both optional.
 */
package io.appmaster.sdk.entity.bps.paypal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PayPalAmount(
    @SerialName("value") private val _value: Float? = null,
    @SerialName("currency_code") private val _currencyCode: PayPalCurrencyCode? = null
) {
    /**
     * A missing currency_code reads as USD, and a missing value as 0.0f.
     */
    val currencyCode: PayPalCurrencyCode get() = _currencyCode ?: PayPalCurrencyCode.USD
    val value: Float get() = _value ?: 0.0f
}
