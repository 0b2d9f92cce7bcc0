package io.appmaster.sdk.entity.bps.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Search request body; each property is stored under its serialized name, and every property
 * except fields is reached only through the getters and setters below.
 */
@Serializable
data class BpsDBSearchParams(
    /**
     * pagination
     * The numeric offset of the returned data set.
     */
    @SerialName("offset") private var _offset: Int? = null,
    /**
     * pagination
     * The numeric limit of the maximum amount returned documents.
     */
    @SerialName("limit") private var _limit: Int? = null,
    /**
     * The sort direction.
     */
    @SerialName("sort_order") private var _sortOrder: String? = null,
    /**
     * The name of the attribute to sort by.
     */
    @SerialName("sort_by") private var _sortBy: String? = null,
    /**
     * The search term.
     */
    @SerialName("_search") private var _search: String? = null,
    /**
     * Whether the search values have to match exactly.
     */
    @SerialName("_search_exact") private var _searchExact: Boolean? = null,
    /**
     * The attributes to search in.
     */
    @SerialName("_search_in") private var _searchIn: List<String> = emptyList(),
    @SerialName("_fields") var fields: HashMap<String, JsonElement> = hashMapOf(),
    @SerialName("_with") private var _with: List<Int> = emptyList()
) {
    // -1 when no offset was set
    fun getOffset(): Int = _offset ?: -1

    /**
     * Takes a non-null value, so once set the offset cannot go back to unset; -1 then reads the
     * same as unset through getOffset but is still stored.
     */
    fun setOffset(value: Int) {
        _offset = value
    }

    // -1 when no limit was set
    fun getLimit(): Int = _limit ?: -1

    /**
     * As with setOffset, a set limit cannot be cleared back to null.
     */
    fun setLimit(value: Int) {
        _limit = value
    }

    fun getSortOrder(): String? = _sortOrder

    fun setSortOrder(value: String?) {
        _sortOrder = value
    }

    fun getSortBy(): String? = _sortBy

    fun setSortBy(value: String?) {
        _sortBy = value
    }

    fun getSearch(): String? = _search

    fun setSearch(value: String?) {
        _search = value
    }

    fun getSearchExact(): Boolean? = _searchExact

    fun setSearchExact(value: Boolean?) {
        _searchExact = value
    }

    fun getSearchIn(): List<String> = _searchIn

    /**
     * Stores the given list reference without copying it.
     */
    fun setSearchIn(value: List<String>) {
        _searchIn = value
    }

    fun getWith(): List<Int> = _with

    fun setWith(value: List<Int>) {
        _with = value
    }
}
