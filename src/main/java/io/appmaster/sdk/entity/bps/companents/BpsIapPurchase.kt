/*
 * Holds one in-app purchase record as a kotlinx.serialization data class, mapping snake_case JSON
 * keys onto camelCase properties.
 */
package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BpsIapPurchase(
    val products: List<String>? = null,
    @SerialName("purchase_state") val purchaseState: BpsIapPurchaseState? = null,
    @SerialName("purchase_time") val purchaseTime: Long? = null,
    @SerialName("purchase_token") val purchaseToken: String? = null,
    @SerialName("is_acknowledged") val isAcknowledged: Boolean? = null,
    @SerialName("is_auto_renewing") val isAutoRenewing: Boolean? = null,
    @SerialName("obfuscated_account_id") val obfuscatedAccountId: String? = null,
    @SerialName("obfuscated_profile_id") val obfuscatedProfileId: String? = null,
    val quantity: Int? = null,
    val signature: String? = null,
    @SerialName("developer_payload") val developerPayload: String? = null,
    @SerialName("order_id") val orderId: String? = null,
    @SerialName("original_json") val originalJson: String? = null,
    @SerialName("package_name") val packageName: String? = null
)
