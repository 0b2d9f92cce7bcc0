/*
 * Serializable holder for a deeplink URL; the public url reads a missing or null "url" as empty.
 */
package io.appmaster.sdk.entity.bps.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BpsDeeplinkParams(
    @SerialName("url")
    private val _url: String? = null
) {
    val url: String get() = _url ?: ""
}
