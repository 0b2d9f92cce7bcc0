package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A store product: its id and type, texts and the offers it is sold with.
 */
@Serializable
data class BpsIapProductDetails(
    @SerialName("product_id")
    val productId: String? = null,
    @SerialName("product_type")
    val productType: BpsIapProductType? = null,
    @SerialName("name")
    val name: String? = null,
    @SerialName("description")
    val description: String? = null,
    @SerialName("title")
    val title: String? = null,
    @SerialName("subscription_offer_details")
    val subscriptionOfferDetails: List<BpsIapSubscriptionOfferDetails>? = null,
    @SerialName("one_time_purchase_offer_details")
    val oneTimePurchaseOfferDetails: BpsIapOneTimePurchaseOfferDetails? = null,
)
