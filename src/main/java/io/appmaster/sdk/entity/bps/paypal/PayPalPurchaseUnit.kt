/*
 * Maps a purchase unit to and from snake_case JSON keys with kotlinx serialization; every field is
 * optional and stays null when absent.
 */
package io.appmaster.sdk.entity.bps.paypal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PayPalPurchaseUnit(
    @SerialName("amount")
    private val _amount: PayPalAmount? = null,
    @SerialName("shipping") val shipping: List<PayPalShipping>? = null,
    @SerialName("reference_id") val referenceId: String? = null,
    @SerialName("invoice_id") val invoiceId: String? = null,
    @SerialName("custom_id") val customId: String? = null,
    @SerialName("soft_descriptor") val softDescriptor: String? = null
) {
    /**
     * Never null: if the serialized amount is missing, each read builds a fresh default
     * PayPalAmount instead of storing one.
     */
    val amount: PayPalAmount
        get() = _amount ?: PayPalAmount()
}
