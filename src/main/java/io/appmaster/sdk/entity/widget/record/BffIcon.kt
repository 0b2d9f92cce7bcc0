/*
 * Holds an icon record decoded from serialized data and substitutes a fallback for each missing
 * field on read.
 */
package io.appmaster.sdk.entity.widget.record

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffIcon (@SerialName("name") private val _name: String? = null,
                   @SerialName("size") private val _size: Int? = null,
                   @SerialName("color") private val _color: String? = null) {
    val color: String get() = getColorOr("accent")
    /**
     * Serves color with "accent" as the fallback, and lets callers supply a different fallback
     * when the color is absent.
     */
    fun getColorOr(new: String) = _color ?: new
    val name: String get() = _name ?: ""
    val size: Int get() = _size ?: 0

    fun isNotBlank() = name.isNotBlank()
}
