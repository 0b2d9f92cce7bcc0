/*
 * Holds a pair of color strings serialized under thumb_color and track_color, exposing each
 * through a property that never returns null.
 */
package io.appmaster.sdk.entity.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffStateColor(
    @SerialName("thumb_color") private var _thumbColor: String? = null,
    @SerialName("track_color") private var _trackColor: String? = null
) {

    /**
     * A missing or null value reads as an empty string.
     */
    var thumbColor: String
        get() = _thumbColor ?: ""
        set(value) {
            _thumbColor = value
        }

    var trackColor: String
        get() = _trackColor ?: ""
        set(value) {
            _trackColor = value
        }

}
