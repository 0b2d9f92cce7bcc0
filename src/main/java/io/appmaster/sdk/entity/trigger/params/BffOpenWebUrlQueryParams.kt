/*
 * Decodes web_url query parameters; if the key is absent, webUrl builds a new default
 * BffQueryParams on every read.
 */
package io.appmaster.sdk.entity.trigger.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffOpenWebUrlQueryParams(
    @SerialName("web_url")
    private val _webUrl: BffQueryParams? = null,
) {

    val webUrl: BffQueryParams
        get() = _webUrl ?: BffQueryParams()
}
