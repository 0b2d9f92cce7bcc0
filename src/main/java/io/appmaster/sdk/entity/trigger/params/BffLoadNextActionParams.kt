/*
 * Decodes a load-next action's parameters from JSON, keeping each backing field nullable so that a
 * missing key decodes to null. Public accessors then replace nulls with defaults. Only query
 * params and the resolve type can be reassigned after decoding.
 */
package io.appmaster.sdk.entity.trigger.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
internal data class BffLoadNextActionParams (
    @SerialName("type") private val _type: BffLoadNextActionParamsType? = null,
    @SerialName("amount") private val _amount: Int? = null,
    @SerialName("query_params") private var _queryParams: JsonElement? = null,
    @SerialName("populate_query_params") private val _populateQueryParams: BffPopulateQueryParamsType? = null,
    @SerialName("data") private val _data: Map<String, String>? = null,
    @SerialName("resolve_query_params") private var _resolveQueryParamsType: BffResolveQueryParams? = null
) {
    val type: BffLoadNextActionParamsType
        get() = _type ?: BffLoadNextActionParamsType.APPEND

    val amount: Int
        get() = _amount ?: 0

    /**
     * Writes go to the backing field, which is encoded under "query_params", so a replaced value
     * is what gets serialized.
     */
    var queryParams: JsonElement?
        get() = _queryParams
        set(value) {
            _queryParams = value
        }

    /**
     * When "data" is absent, each read returns a new empty map rather than a shared one.
     */
    val data: Map<String, String>
        get() = _data ?: HashMap()

    val populateQueryParams: BffPopulateQueryParamsType
        get() = _populateQueryParams ?: BffPopulateQueryParamsType.NONE

    var resolveQueryParamsType: BffResolveQueryParams
        get() = _resolveQueryParamsType ?: BffResolveQueryParams.NONE
        set(value) {
            _resolveQueryParamsType = value
        }
}
