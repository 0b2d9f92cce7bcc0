/*
 * Holds an endpoint action's serialized url and method, giving non-null reads: a missing url
 * becomes empty, a missing method GET.
 */
package io.appmaster.sdk.entity.trigger.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class BffEndpointActionParams(
    @SerialName("url") private val _url: String? = null,
    @SerialName("method") private val _method: BffMethod? = null
) {
    public val url: String
        get() = _url ?: ""

    public val method: BffMethod
        get() = _method ?: BffMethod.GET
}
