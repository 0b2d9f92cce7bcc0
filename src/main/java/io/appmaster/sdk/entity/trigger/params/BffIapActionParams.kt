/*
 * Holds the parameters of an in-app purchase action, decoded from JSON by kotlinx.serialization
 * using the snake_case keys in each SerialName, with every key optional. The raw nullable
 * constructor fields stay private, and public getters either pass them through or substitute a
 * default, so callers get non-null values for product type, purchase token, both lists and the
 * personalization flag.
 */
package io.appmaster.sdk.entity.trigger.params

import io.appmaster.sdk.entity.bps.BpsBlockData
import io.appmaster.sdk.entity.bps.companents.BpsIapProductDetails
import io.appmaster.sdk.entity.bps.companents.BpsIapProductType
import io.appmaster.sdk.entity.bps.companents.BpsIapSubscriptionReplacementMode
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each constructor parameter defaults to null, so a payload missing any key still decodes;
 * blockData is the only field exposed directly.
 */
@Serializable
data class BffIapActionParams(
    @SerialName("purchase_token") private val _purchaseToken: String? = null,
    @SerialName("product_type") private val _productType: BpsIapProductType? = null,
    @SerialName("product_ids") private val _productIds: List<String>? = null,
    @SerialName("products_details_list") private val _productsDetailsList: List<BpsIapProductDetails>? = null,
    @SerialName("is_offer_personalized") private val _isOfferPersonalized: Boolean? = null,
    @SerialName("obfuscated_account_id") private val _obfuscatedAccountId: String? = null,
    @SerialName("obfuscated_profile_id") private val _obfuscatedProfileId: String? = null,
    @SerialName("old_purchase_token") private val _oldPurchaseToken: String? = null,
    @SerialName("external_transaction_id") private val _externalTransactionId: String? = null,
    @SerialName("replacement_mode") private val _replacementMode: BpsIapSubscriptionReplacementMode? = null,
    @SerialName("offer_token") private val _offerToken: String? = null,
    @SerialName("block_data") val blockData: BpsBlockData? = null
) {
    val productType: BpsIapProductType
        get() {
            // A missing product_type is treated as InApp.
            return _productType ?: BpsIapProductType.InApp
        }
    val purchaseToken: String
        get() {
            // A missing token yields an empty string, so callers cannot distinguish an absent
            // token from one sent empty.
            return _purchaseToken ?: ""
        }

    /**
     * An absent list becomes an empty list, never null; productsDetailsList below follows the same
     * rule.
     */
    val productIds: List<String>
        get() = _productIds ?: emptyList()

    val productsDetailsList: List<BpsIapProductDetails>
        get() = _productsDetailsList ?: emptyList()

    /**
     * These getters pass optional values through unchanged, null included; only
     * isOfferPersonalized at the end defaults, to false.
     */
    val obfuscatedAccountId: String?
        get() = _obfuscatedAccountId

    val obfuscatedProfileId: String?
        get() = _obfuscatedProfileId

    val oldPurchaseToken: String?
        get() = _oldPurchaseToken

    val externalTransactionId: String?
        get() = _externalTransactionId

    val replacementMode: BpsIapSubscriptionReplacementMode?
        get() = _replacementMode

    val offerToken: String?
        get() = _offerToken

    val isOfferPersonalized: Boolean
        get() = _isOfferPersonalized ?: false
}
