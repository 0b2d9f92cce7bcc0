/*
 * Decodes the selected bottom-navigation item from the "item" key.
 */
package io.appmaster.sdk.entity.trigger.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffSelectBottomNavItemActionParams(@SerialName("item") private val _item: String? = null) {
    /**
     * A missing or null item reads as an empty string.
     */
    val item: String get() = _item.orEmpty()
}
