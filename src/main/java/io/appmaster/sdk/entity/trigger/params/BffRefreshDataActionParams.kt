/*
 * Reads and writes the parameters of a refresh-data action as JSON, keeping each field nullable
 * and private, while the public accessors fill in defaults for absent fields.
 */
package io.appmaster.sdk.entity.trigger.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Each field's SerialName gives its JSON key, and its null default lets the key be missing from
 * input.
 */
@Serializable
data class BffRefreshDataActionParams(
    @SerialName("loader")
    private val _loader: BffLoadNextActionParamsLoader? = null,

    @SerialName("query_params")
    private var _queryParams: JsonElement? = null,

    @SerialName("populate_query_params")
    private val _populateQueryParams: BffPopulateQueryParamsType? = null,

    @SerialName("data")
    private val _data: Map<String, String>? = null,

    @SerialName("resolve_query_params")
    private var _resolveQueryParamsType: BffResolveQueryParams? = null,
) {

    // Falls back to OLD_DATA when no loader was given
    val loader: Enum<*>
        get() = _loader ?: BffLoadNextActionParamsLoader.OLD_DATA

    var queryParams: JsonElement?
        get() = _queryParams
        set(value) {
            _queryParams = value
        }

    val populateQueryParams: BffPopulateQueryParamsType
        get() = _populateQueryParams ?: BffPopulateQueryParamsType.NONE

    /**
     * Gives a new empty map on each read when no data was sent, so callers never get null.
     */
    val data: Map<String, String>
        get() = _data ?: HashMap()

    /**
     * A read returns NONE when the value is unset, but the backing field stays null until the
     * setter assigns it.
     */
    var resolveQueryParamsType: BffResolveQueryParams
        get() = _resolveQueryParamsType ?: BffResolveQueryParams.NONE
        set(value) {
            _resolveQueryParamsType = value
        }
}
