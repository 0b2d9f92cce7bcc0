/*
 * Holds haptic action parameters read by kotlinx.serialization, with non-null getters that supply
 * defaults for fields missing from the input.
 */
package io.appmaster.sdk.entity.trigger.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffHapticActionParams(
    @SerialName("duration")
    val _duration: Long? = null,
    @SerialName("repetition")
    val _repetition: Int? = null,
    @SerialName("intensity")
    val _intensity: Long? = null
) {
    /**
     * A missing duration reads as 0, so callers can't tell it apart from an explicit zero.
     */
    val duration: Long
        get() = _duration ?: 0L

    val intensity: Long
        get() = _intensity ?: 0L

    // -1 when no repetition was given
    val repetition: Int
        get() = _repetition ?: -1
}
