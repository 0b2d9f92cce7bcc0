/*
 * Carries a banner ad action's Android ad id from the JSON key android_ad_id. It reads as an empty
 * string when the key is absent.
 */
package io.appmaster.sdk.entity.trigger.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffShowBannerAdActionParams(
    @SerialName("android_ad_id")
    private val _androidAdId: String? = null
) {
    val androidAdId: String
        get() = _androidAdId ?: ""
}
