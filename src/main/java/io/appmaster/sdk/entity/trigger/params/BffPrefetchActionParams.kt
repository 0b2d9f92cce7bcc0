/*
 * Holds the parameters of a prefetch action decoded from JSON with kotlinx.serialization, and its
 * getters turn missing fields into defaults. Only the query params stay nullable, and they can be
 * replaced after decoding.
 */
package io.appmaster.sdk.entity.trigger.params

import io.appmaster.sdk.entity.trigger.BffActionType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Every constructor field defaults to null, so JSON that lacks a key still decodes without error,
 * and the getters supply the fallback values.
 */
@Serializable
internal data class BffPrefetchActionParams(
  @SerialName("screen") private val _screen: String? = null,
  @SerialName("type") private val _type: BffActionType? = null,
  @SerialName("cache") private val _cache: BffCacheType? = null,
  @SerialName("query_params") private var _queryParams: JsonElement? = null,
  @SerialName("populate_query_params") private val _populateQueryParams: BffPopulateQueryParamsType? = null,
  @SerialName("data") private val _data: Map<String, String>? = null,
) {
  fun getCache(): BffCacheType {
    return this._cache ?: BffCacheType.AUTO
  }

  fun getData(): Map<String, String> {
    // When data is absent, each call builds a new empty map.
    return this._data ?: hashMapOf()
  }

  fun getPopulateQueryParams(): BffPopulateQueryParamsType {
    return this._populateQueryParams ?: BffPopulateQueryParamsType.NONE
  }

  /**
   * Unlike the other getters, this one has no default and returns null when the field is absent.
   */
  fun getQueryParams(): JsonElement? {
    return this._queryParams
  }

  fun getScreen(): String {
    return this._screen ?: ""
  }

  fun getType(): BffActionType {
    return this._type ?: BffActionType.DEFAULT
  }

  fun setQueryParams(queryParams: JsonElement?) {
    this._queryParams = queryParams
  }
}
