/*
 * Serializable holder for one optional id, decoded from the "android_ad_id" key.
 */
package io.appmaster.sdk.entity.trigger.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffShowInterstitialAdActionParams(
    @SerialName("android_ad_id")
    private val _androidAdId: String? = null,
) {
    /**
     * Gives an empty string when the key is missing or null, so readers never get null.
     */
    val androidAdId: String
        get() = this._androidAdId ?: ""
}
