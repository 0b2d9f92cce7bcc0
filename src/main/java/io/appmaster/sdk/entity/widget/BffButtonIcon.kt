/*
 * Holds a button icon's name, position and size from serialized data. Each public property reads
 * its nullable backing field with a fallback and writes straight into that field.
 */
package io.appmaster.sdk.entity.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffButtonIcon(
    @SerialName("name") private var _name: String? = null,
    @SerialName("position") private var _position: BffButtonIconPosition? = null,
    @SerialName("size") private var _size: Int? = null,
) {
    var name: String
        get() = _name ?: ""
        set(value) {
            _name = value
        }
    /**
     * A missing position reads as NONE and a missing size as 0, so callers never see null.
     */
    var position: BffButtonIconPosition
        get() = _position ?: BffButtonIconPosition.NONE
        set(value) {
            _position = value
        }
    var size: Int
        get() = _size ?: 0
        set(value) {
            _size = value
        }
}
