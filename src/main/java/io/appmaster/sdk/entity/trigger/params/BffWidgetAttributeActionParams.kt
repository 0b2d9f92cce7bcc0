/*
 * Deserializes the background_color widget attribute and exposes it as a non-null string.
 */
package io.appmaster.sdk.entity.trigger.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffWidgetAttributeActionParams(
  @SerialName("background_color") private val _backgroundColor: String? = null,
) {
    /**
     * A missing or null background_color becomes an empty string.
     */
    val backgroundColor: String = _backgroundColor ?: ""
}
