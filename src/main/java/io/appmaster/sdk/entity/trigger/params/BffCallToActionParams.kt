/*
 * Carries the serializable query parameters of a call-to-action trigger, mapping the JSON keys
 * "query_params" and "resolve_query_params" onto private backing fields that public properties
 * read and write.
 */
package io.appmaster.sdk.entity.trigger.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class BffCallToActionParams(
    @SerialName("query_params")
    private var _queryParams: JsonElement? = null,
    @SerialName("resolve_query_params")
    private var _resolveQueryParamsType: BffResolveQueryParams? = null,
) {

    var queryParams: JsonElement?
        get() = _queryParams
        set(value) { _queryParams = value }

    /**
     * An absent or null resolve type reads as NONE; assigning a value stores it, so it is
     * serialized from then on.
     */
    var resolveQueryParamsType: BffResolveQueryParams
        get() = _resolveQueryParamsType ?: BffResolveQueryParams.NONE
        set(value) { _resolveQueryParamsType = value }
}
