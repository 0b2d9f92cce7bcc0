/*
 * Holds the parameters of a cache-clearing action as serialized JSON: each snake_case key fills a
 * nullable private field, and the public accessors return a default when that key was absent. Only
 * the query params and the resolve mode can be reassigned after decoding.
 */
package io.appmaster.sdk.entity.trigger.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class BffClearCacheActionParams(
    @SerialName("type")
    private val _type: BffClearCacheType? = null,
    @SerialName("query_params")
    private var _queryParams: JsonElement? = null,
    @SerialName("populate_query_params")
    private val _populateQueryParams: BffPopulateQueryParamsType? = null,
    @SerialName("data")
    private val _data: Map<String, String>? = null,
    @SerialName("resolve_query_params")
    private var _resolveQueryParamsType: BffResolveQueryParams? = null
) {
    val data: Map<String, String>
        get() {
            // A missing "data" key yields a new empty map on each read, so callers never get null.
            return _data ?: HashMap()
        }

    val populateQueryParams: BffPopulateQueryParamsType
        get() {
            return _populateQueryParams ?: BffPopulateQueryParamsType.NONE
        }

    var queryParams: JsonElement?
        get() {
            return _queryParams
        }
        set(value) {
            _queryParams = value
        }

    var resolveQueryParamsType: BffResolveQueryParams
        get() {
            // A value set through this property replaces the NONE fallback for all later reads.
            return _resolveQueryParamsType ?: BffResolveQueryParams.NONE
        }
        set(value) {
            _resolveQueryParamsType = value
        }

    val type: BffClearCacheType
        get() {
            return _type ?: BffClearCacheType.DEFAULT
        }
}
