/*
 * Holds a sheet action's settings, decoded from JSON through kotlinx.serialization with snake_case
 * keys. Every field may be missing from the JSON, and the public properties turn a missing value
 * into a default: -1, an empty string, NONE or an empty map.
 */
package io.appmaster.sdk.entity.trigger.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class BffSheetActionParams(
    @SerialName("max_open")
    private val _maxOpen: Int? = null,
    @SerialName("screen_type")
    private var _screenType: String? = null,
    @SerialName("query_params")
    private var _queryParams: JsonElement? = null,
    @SerialName("populate_query_params")
    private val _populateQueryParams: BffPopulateQueryParamsType? = null,
    @SerialName("data")
    private val _data: Map<String, String>? = null,
    @SerialName("resolve_query_params")
    private var _resolveQueryParamsType: BffResolveQueryParams? = null
) {
    // -1 when the limit is not given
    val maxOpen: Int
        get() = _maxOpen ?: -1

    var screenType: String
        get() = _screenType ?: ""
        set(value) {
            _screenType = value
        }

    /**
     * Unlike the other properties, this one stays nullable and hands back the raw JSON element
     * without decoding it.
     */
    var queryParams: JsonElement?
        get() = _queryParams
        set(value) {
            _queryParams = value
        }

    val populateQueryParams: BffPopulateQueryParamsType
        get() = _populateQueryParams ?: BffPopulateQueryParamsType.NONE

    /**
     * When data is absent, each read builds a new empty HashMap.
     */
    val data: Map<String, String>
        get() = _data ?: HashMap()

    /**
     * The setter writes to the backing field, so a changed type is kept if the object is
     * serialized again.
     */
    var resolveQueryParamsType: BffResolveQueryParams
        get() = _resolveQueryParamsType ?: BffResolveQueryParams.NONE
        set(value) {
            _resolveQueryParamsType = value
        }
}
