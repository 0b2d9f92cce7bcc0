package io.appmaster.sdk.entity.bps.paypal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Backing fields stay nullable so absent keys still decode, and the public getters below never
 * return null.
 */
@Serializable
data class PayPalShipping(
    @SerialName("id") // may be null
    protected val _id: String? = null,
    @SerialName("label") // may be null
    protected val _label: String? = null,
    @SerialName("type") // may be null
    protected val _type: PayPalShippingType? = null,
    @SerialName("selected") // may be null
    protected val _selected: Boolean? = null,
    @SerialName("amount") // may be null
    protected val _amount: PayPalAmount? = null,
)
{
    /**
     * Each read builds a new PayPalAmount while _amount is null.
     */
    val amount: PayPalAmount get() = _amount ?: PayPalAmount() // default when absent
    val id: String get() = _id ?: "" // default when absent
    val label: String get() = _label ?: "" // default when absent
    val selected: Boolean get() = _selected ?: false // default when absent
    val type: PayPalShippingType get() = _type?: PayPalShippingType.SHIPPING // default when absent
}
