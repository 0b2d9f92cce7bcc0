/*
 * Holds a breadcrumbs widget's background color from serialized data, and reads an empty string
 * when the field is absent.
 */
package io.appmaster.sdk.entity.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffBreadcrumbs(
    @SerialName("background_color") private val _backgroundColor: String? = null,
) {
    val backgroundColor: String
        get() = _backgroundColor ?: ""
}
