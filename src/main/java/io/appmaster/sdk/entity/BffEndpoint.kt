package io.appmaster.sdk.entity

import io.appmaster.sdk.entity.bps.companents.BpsHttpRequestContentTypeData
import io.appmaster.sdk.entity.bps.companents.BpsHttpSerializeType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A backend endpoint of the app: method (BffRequestMethod), path under "/api", request and
 * response formats (BffRequestType, BffResponseType) and the signing (cs) and encryption (enc)
 * settings. url holds the full address once a caller has built one, e.g. for a socket.
 */
@Serializable
data class BffEndpoint(
    @SerialName("id") val id: Int = 0,
    @SerialName("method") val method: Int = BffRequestMethod.GET,
    @SerialName("path") var path: String = "",
    @SerialName("url") var url: String = "",
    @SerialName("request_type") val requestType: Int = BffRequestType.APPLICATION_JSON,
    @SerialName("response_type") val responseType: Int = BffResponseType.APPLICATION_JSON,
    @SerialName("cs") var cs: Int = 0,
    @SerialName("enc") var enc: Int = BffEncryptionRequirement.NONE_OR_EMPTY,
) {
    /**
     * Path of the endpoint on the server, e.g. "/api/users".
     */
    fun urlPath(): String = "/api$path"

    /**
     * Full address on the given server, e.g. "https://host" and "/users" give
     * "https://host/api/users".
     */
    fun url(baseUrl: String): String = baseUrl.trimEnd('/') + urlPath()

    fun methodString(): String = when (method) {
        BffRequestMethod.POST -> "POST"
        BffRequestMethod.PUT -> "PUT"
        BffRequestMethod.DELETE -> "DELETE"
        BffRequestMethod.PATCH -> "PATCH"
        else -> "GET"
    }

    fun isEncryptionRequired(): Boolean = enc == BffEncryptionRequirement.REQUIRED

    /**
     * x-crypto header of the first request: an encrypted endpoint opens with the key exchange.
     */
    val xCrypto: String?
        get() = if (isEncryptionRequired()) "init" else null

    fun toBpsHttpRequestContentType(): BpsHttpRequestContentTypeData = BpsHttpRequestContentTypeData(
        if (requestType == BffRequestType.APPLICATION_XML) BpsHttpSerializeType.XML else BpsHttpSerializeType.JSON,
        if (responseType == BffResponseType.APPLICATION_XML) BpsHttpSerializeType.XML else BpsHttpSerializeType.JSON,
    )
}
