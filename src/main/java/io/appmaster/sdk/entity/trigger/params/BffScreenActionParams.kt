/*
 * Carries the parameters of a screen action as decoded by kotlinx.serialization, with every JSON
 * field nullable and null when its key is absent. Public getters turn each null into a usable
 * fallback, so callers never see null.
 */
package io.appmaster.sdk.entity.trigger.params

import io.appmaster.sdk.entity.trigger.BffAction

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Equality and copy work on the private nullable fields, so an instance decoded without "data"
 * differs from one with an empty "data" map, although both getters return an empty map. Each read
 * of an absent map or navigation builds a new object.
 */
@Serializable
public data class BffScreenActionParams(
    @SerialName("key") private val _key: String? = null,
    @SerialName("navigation") private val _navigation: BffNavigationParams? = null,
    @SerialName("query_params") private val _queryParams: Map<String, String>? = null,
    @SerialName("data") private val _data: Map<String, String>? = null,
    @SerialName("title") private val _title: String? = null,
    @SerialName("actions") private val _actions: List<BffAction>? = null,
    @SerialName("type") private val _type: String? = null,
) {

    /**
     * Actions list.
     */
    public val actions: List<BffAction>
        get() = _actions ?: emptyList()

    /**
     * Data mappings.
     */
    public val data: Map<String, String>
        get() = _data ?: LinkedHashMap()

    /**
     * Custom key.
     */
    public val key: String
        get() = _key ?: ""

    /**
     * Navigation method info
     */
    public val navigation: BffNavigationParams
        get() = _navigation ?: BffNavigationParams()

    /**
     * Query parameters.
     */
    public val queryParams: Map<String, String>
        get() = _queryParams ?: LinkedHashMap()

    /**
     * Title for a screen.
     */
    public val title: String
        get() = _title ?: ""

    /**
     * Screen type, "mas-view" when absent.
     */
    public val type: String
        get() = _type ?: "mas-view"
}
