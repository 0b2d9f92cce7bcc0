/*
 * Groups the colors for a switch's checked and unchecked states, each read from its own nested
 * object.
 */
package io.appmaster.sdk.entity.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffSwitchColor(
    @SerialName("checked") private var _checked: BffStateColor? = null,
    @SerialName("unchecked") private var _unchecked: BffStateColor? = null
) {

    /**
     * When the nested object is absent, each read builds a new default that is not stored, so
     * changes to it are lost unless assigned back.
     */
    var checked: BffStateColor
        get() = _checked ?: BffStateColor()
        set(value) {
            _checked = value
        }

    var unchecked: BffStateColor
        get() = _unchecked ?: BffStateColor()
        set(value) {
            _unchecked = value
        }
}
