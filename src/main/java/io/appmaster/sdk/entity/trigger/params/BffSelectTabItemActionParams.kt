/*
 * Decodes the item key of a tab-item selection action, and reads an absent key as an empty string.
 */
package io.appmaster.sdk.entity.trigger.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffSelectTabItemActionParams(
    @SerialName("item")
    private val _item: String? = null,
) {
    val item: String get() = _item ?: ""
}
