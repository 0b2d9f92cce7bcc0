/*
 * Holds the optional request and response body formats read from the "req-content-type" and
 * "resp-content-type" keys, and falls back to DO_NOT_SERIALIZE whenever a key is absent.
 */
package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType

@Serializable
data class BpsHttpRequestContentTypeData(
    @SerialName("req-content-type")
    private val _serializeRequestBody:     BpsHttpSerializeType? = null,
    @SerialName("resp-content-type")
    private val _deserializeResponseBody:  BpsHttpSerializeType? = null
) {
    val serializeRequestBody:     BpsHttpSerializeType get() = _serializeRequestBody     ?: BpsHttpSerializeType.DO_NOT_SERIALIZE
    val deserializeResponseBody:  BpsHttpSerializeType get() = _deserializeResponseBody  ?: BpsHttpSerializeType.DO_NOT_SERIALIZE

    /**
     * Only XML gives application/xml; every other format, DO_NOT_SERIALIZE included, gives
     * application/json.
     */
    val mediaType: MediaType get() = when (serializeRequestBody) {
        BpsHttpSerializeType.XML -> "application/xml".toMediaType()
        else -> "application/json".toMediaType()
    }
}
