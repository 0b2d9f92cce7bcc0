/*
 * Maps a serialized button icon whose name, position and size may be absent, exposing them through
 * properties that substitute empty text, LEFT and 0 for missing values.
 */
package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class V4ButtonIcon(
        @SerialName("name") private var _name: String? = null,
        @SerialName("position") private var _position: V4ButtonIconPosition? = null,
        @SerialName("size") private var _size: Int? = null
) {
    var name: String
        get() = _name ?: ""
        set(value) {
            _name = value
        }

    var position: V4ButtonIconPosition
        get() = _position ?: V4ButtonIconPosition.LEFT
        set(value) {
            _position = value
        }

    var size: Int
        get() = _size ?: 0
        set(value) {
            _size = value
        }

    /**
     * Shows the raw fields, so a missing size prints null rather than the 0 its getter returns.
     */
    override fun toString(): String =
            "V4ButtonIcon(" +
                    "_name=${_name}, " +
                    "_position=${_position}, " +
                    "_size=${_size}" +
                    ")"
}
