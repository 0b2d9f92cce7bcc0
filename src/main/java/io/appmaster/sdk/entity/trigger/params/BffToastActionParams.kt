/*
 * Holds the decoded parameters of a toast action, where every JSON key is optional. The public
 * getters fill in defaults for missing keys. Only the query params and the resolve type can change
 * after decoding.
 */
package io.appmaster.sdk.entity.trigger.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The private constructor fields are nullable, so an absent key stays null inside the object and
 * its default is applied only when it is read.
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
    val type: BffToastType get() {
        return _type ?: BffToastType.INFO
    }

    val text: String get() {
        return _text ?: ""
    }

    /**
     * A missing timeout reads as 5000L.
     */
    val timeout: Long get() {
        return _timeout ?: 5000L
    }

    val animate: Boolean get() {
        return _animate ?: false
    }

    val buttonText: String? get() {
        return _buttonText
    }

    val queryParams: JsonElement? get() {
        return _queryParams
    }

    /**
     * Replaces the raw query params after decoding, and null clears them.
     */
    fun setQueryParams(value: JsonElement?) {
        _queryParams = value
    }

    val populateQueryParams: BffPopulateQueryParamsType get() {
        return _populateQueryParams ?: BffPopulateQueryParamsType.NONE
    }

    /**
     * A missing data map reads as a new empty HashMap on every access, not a shared instance.
     */
    val data: Map<String, String> get() {
        return _data ?: HashMap()
    }

    val resolveQueryParamsType: BffResolveQueryParams get() {
        return _resolveQueryParamsType ?: BffResolveQueryParams.NONE
    }

    /**
     * Setting a value here overrides the NONE default that the getter would otherwise return.
     */
    fun setResolveQueryParamsType(value: BffResolveQueryParams) {
        _resolveQueryParamsType = value
    }
}
