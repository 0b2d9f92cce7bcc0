/*
 * Carries a video player action's position, serialized under "current_position" and read or
 * written through a public property.
 */
package io.appmaster.sdk.entity.trigger.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffVideoPlayerActionParams(
    @SerialName("current_position")
    private var _currentPosition: Int? = null
) {
    /**
     * Stays null when the JSON has no position key.
     */
    var currentPosition: Int?
        get() = _currentPosition
        set(value) {
            _currentPosition = value
        }
}
