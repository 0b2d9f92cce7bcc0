/*
 * Models a serializable order request whose optional wire fields stay nullable and private, while
 * public getters supply defaults so callers read non-null values.
 */
package io.appmaster.sdk.entity.bps.paypal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class PayPalOrderRequest(
    // Optional
    @SerialName("app_context")
    val appContext: PayPalAppContext? = null,
    // Optional
    @SerialName("purchase_unit_list")
    private val _purchaseUnitList: List<PayPalPurchaseUnit>? = null,
    // Optional
    @SerialName("intent")
    private val _intent: PayPalOrderIntent? = null,
    // Optional
    @SerialName("amount")
    private val _amount: PayPalAmount? = null,
) {
    /**
     * When the field is absent, each read builds a new default PayPalAmount.
     */
    val amount: PayPalAmount
        get() = _amount ?: PayPalAmount()

    /**
     * A missing intent falls back to Capture.
     */
    val intent: PayPalOrderIntent
        get() = _intent ?: PayPalOrderIntent.Capture

    val purchaseUnitList: List<PayPalPurchaseUnit>
        get() = _purchaseUnitList ?: emptyList()
}
