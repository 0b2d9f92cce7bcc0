/*
 * Holds a serializable page of items and a count; add appends items, creating the list on first
 * use, without changing count.
 */
package io.appmaster.sdk.entity.demo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DemoPagination<T>(
    @SerialName("data")
    private var _data: MutableList<T>? = null,
    @SerialName("count")
    var count: Int = 0,
) {
    fun add(value: List<T>) {
        if (_data == null) {
            _data = ArrayList()
        }
        _data?.addAll(value)
    }

    /**
     * With no items stored, each read returns a new empty list, so changes made to it are not
     * kept.
     */
    val data: MutableList<T>
        get() = _data ?: ArrayList()

    override fun toString(): String {
        return "DemoPagination(_data=$_data, count=$count)"
    }
}
