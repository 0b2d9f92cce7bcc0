/*
 * Holds serialized image viewer parameters: a list of image load entries and a page index, with
 * getters that turn missing values into defaults.
 */
package io.appmaster.sdk.entity.trigger.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffImageViewerQueryParams(
    @SerialName("items")
    private val _items: List<BffImageLoadData>? = null,
    @SerialName("value_type")
    private val _currentPage: Int? = null
) {
    /**
     * A missing list reads as empty.
     */
    val items: List<BffImageLoadData>
        get() = _items ?: emptyList()

    /**
     * A missing page reads as 0.
     */
    val currentPage: Int
        get() = _currentPage ?: 0
}
