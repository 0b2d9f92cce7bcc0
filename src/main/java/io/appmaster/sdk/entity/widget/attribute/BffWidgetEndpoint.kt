package io.appmaster.sdk.entity.widget.attribute

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only _id is serialized as "id"; id has no backing field.
 */
@Serializable
data class BffWidgetEndpoint(
    @SerialName("id")
    private var _id: Int? = null
) {
    // Falls back to 0 when no id was received
    var id: Int
        get() = _id ?: 0
        set(value) {
            _id = value
        }
}
