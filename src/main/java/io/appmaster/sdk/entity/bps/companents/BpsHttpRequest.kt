/*
 * Describes an HTTP request decoded from JSON with kotlinx.serialization, where every key may be
 * absent or null. Each field is stored nullable, and callers read it only through a getter that
 * substitutes a default: POST, follow redirects and verify SSL on, a timeout of 30000, and
 * DO_NOT_SERIALIZE for both body types. url() builds on getUrl(), and
 * toBpsHttpRequestContentType() bundles the two defaulted serialization settings.
 */
package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The SerialName values bind the private fields to the JSON keys, so renaming a field does not
 * change the wire format.
 */
@Serializable
data class BpsHttpRequest(
    @SerialName("url")
    private val _url: String? = null,
    @SerialName("method")
    private val _method: BpsHttpMethod? = null,
    @SerialName("headers")
    private val _headers: List<BpsKeyValueString>? = null,
    @SerialName("body")
    private val _body: JsonElement? = null,

    @SerialName("req-content-type")
    private val _serializeRequestBody: BpsHttpSerializeType? = null,
    @SerialName("resp-content-type")
    private val _deserializeResponseBody: BpsHttpSerializeType? = null,

    @SerialName("verify_ssl")
    private val _verifySsl: Boolean? = null,
    @SerialName("timeout")
    private val _timeout: Long? = null,

    @SerialName("follow_redirect")
    private val _followRedirect: Boolean? = null,
) {

    fun getBody(): JsonElement? {
        return _body
    }

    fun getDeserializeResponseBody(): BpsHttpSerializeType {
        return _deserializeResponseBody ?: BpsHttpSerializeType.DO_NOT_SERIALIZE
    }

    fun getFollowRedirect(): Boolean {
        return _followRedirect ?: true
    }

    fun getHeaders(): List<BpsKeyValueString> {
        return _headers ?: emptyList()
    }

    fun getMethod(): BpsHttpMethod {
        return _method ?: BpsHttpMethod.POST
    }

    fun getSerializeRequestBody(): BpsHttpSerializeType {
        return _serializeRequestBody ?: BpsHttpSerializeType.DO_NOT_SERIALIZE
    }

    fun getTimeout(): Long {
        return _timeout ?: 30000L
    }

    fun getUrl(): String {
        // An absent URL yields an empty string, which url() returns unchanged.
        return _url ?: ""
    }

    fun getVerifySsl(): Boolean {
        return _verifySsl ?: true
    }

    /**
     * Built from the getters, so absent content types arrive as DO_NOT_SERIALIZE, never null.
     */
    fun toBpsHttpRequestContentType(): BpsHttpRequestContentTypeData {
        return BpsHttpRequestContentTypeData(
            getSerializeRequestBody(),
            getDeserializeResponseBody()
        )
    }

    // URL without its query, with a trailing slash appended when it is non-blank and lacks one
    fun url(): String {
        // For example, "a/b?x=1" gives base "a/b", which becomes "a/b/"; "a/b/?x=1" stays "a/b/".
        val base = getUrl().substringBefore('?')
        return if (base.isNotBlank() && base.last() != '/') {
            "$base/"
        } else {
            // Reached for blank bases, so an empty URL is not turned into "/".
            base
        }
    }
}
