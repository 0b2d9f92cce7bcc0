package io.appmaster.sdk.entity.trigger.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Fields stay nullable so absent JSON keys decode as null, and the getters apply the defaults. The
 * query params and resolve type are mutable, so equals and hashCode change after either setter
 * runs.
 */
@Serializable
data class BffToastActionParams(
    @SerialName("type")
    private val _type: BffToastType? = null,
    @SerialName("text")
    private val _text: String? = null,
    @SerialName("timeout")
    private val _timeout: Long? = null,
    @SerialName("animate")
    private val _animate: Boolean? = null,
    @SerialName("button_text")
    private val _buttonText: String? = null,
    @SerialName("query_params")
    private var _queryParams: JsonElement? = null,
    @SerialName("populate_query_params")
    private val _populateQueryParams: BffPopulateQueryParamsType? = null,
    @SerialName("data")
    private val _data: Map<String, String>? = null,
    @SerialName("resolve_query_params")
    private var _resolveQueryParamsType: BffResolveQueryParams? = null,
) {
    fun getType(): BffToastType {
        return _type ?: BffToastType.INFO
    }

    fun getText(): String {
        return _text ?: ""
    }

    /**
     * When the key is absent the timeout is 5000.
     */
    fun getTimeout(): Long {
        return _timeout ?: 5000L
    }

    fun getAnimate(): Boolean {
        return _animate ?: false
    }

    fun getButtonText(): String? {
        return _buttonText
    }

    fun getQueryParams(): JsonElement? {
        return _queryParams
    }

    fun setQueryParams(value: JsonElement?) {
        _queryParams = value
    }

    fun getPopulateQueryParams(): BffPopulateQueryParamsType {
        return _populateQueryParams ?: BffPopulateQueryParamsType.NONE
    }

    /**
     * A fresh empty map is returned on each call when data is absent.
     */
    fun getData(): Map<String, String> {
        return _data ?: HashMap()
    }

    fun getResolveQueryParamsType(): BffResolveQueryParams {
        return _resolveQueryParamsType ?: BffResolveQueryParams.NONE
    }

    fun setResolveQueryParamsType(value: BffResolveQueryParams) {
        _resolveQueryParamsType = value
    }
}
