/*
 * Decodes navigation parameters from the JSON keys title and navigation_type, and exposes non-null
 * values: a missing title reads as an empty string.
 */
package io.appmaster.sdk.entity.trigger.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffNavigationParams (
    @SerialName("title")
    private val _title: String? = null,
    @SerialName("navigation_type")
    private var _navigationType: BffNavigationType? = null,
) {
    fun getTitle(): String = _title ?: ""

    /** Falls back to [BffNavigationType.ADD] when no type was given. */
    var navigationType: BffNavigationType
        get() = _navigationType ?: BffNavigationType.ADD
        set(value) {
            // Writing stores into the serialized field, so the new value replaces any decoded
            // type.
            _navigationType = value
        }
}
