/*
 * Holds a server request action's parameters as decoded by kotlinx.serialization, keeping nullable
 * backing fields under snake_case JSON keys. The public properties put defaults in place of keys
 * that are absent or null.
 */
package io.appmaster.sdk.entity.trigger.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class BffServerRequestActionParams(
    @SerialName("endpoint")
    private val _endpoint: Int? = null,

    @SerialName("query_params")
    private var _queryParams: JsonElement? = null,

    @SerialName("resolve_query_params")
    private var _resolveQueryParamsType: BffResolveQueryParams? = null
) {

    val endpoint: Int
        get() {
            // A missing or null endpoint reads as 0, so callers never see null.
            return _endpoint ?: 0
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
            // Reads as NONE when the key was absent or null; the setter stores its value in the
            // serialized field.
            return _resolveQueryParamsType ?: BffResolveQueryParams.NONE
        }
        set(value) {
            _resolveQueryParamsType = value
        }
}
