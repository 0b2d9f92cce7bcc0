/*
 * Serializable bundle of mini metrics plus app id, auth token and domain, which isNotEmpty
 * requires all to be set.
 */
package io.appmaster.sdk.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class MobileMetrics(
    @SerialName("mini_metrics") var metrics: MiniMobileMetrics,
    @SerialName("app_id") var appId: String = "",
    @SerialName("auth_token") var authToken: String = "",
    var domain: String = ""
){
    fun isNotEmpty(): Boolean {
        // The string fields default to empty, so this stays false until each is assigned.
        return metrics.readyTime.isNotEmpty() && metrics.isNotEmpty() &&
                domain.isNotEmpty() && appId.isNotEmpty() && authToken.isNotEmpty()
    }
}
