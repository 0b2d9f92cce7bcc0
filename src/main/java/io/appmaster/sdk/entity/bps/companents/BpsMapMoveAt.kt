/*
 * Carries the optional fields of a serialized map move request and exposes them as read-only
 * properties, with animation wrapped in a function that substitutes a default for missing or
 * non-positive values.
 */
package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 移动地图到
 *
 */
@Serializable
data class BpsMapMoveAt(
    @SerialName("center")
    val _center: String? = null,
    @SerialName("zoom")
    val _zoom: Int? = null,
    @SerialName("tilt")
    private val _tilt: Int? = null,
    @SerialName("bearing")
    private val _bearing: Int? = null,
    @SerialName("animation")
    private val _animation: Int? = null
) {
    val center: String?
        get() = _center

    val zoom: Int?
        get() = _zoom

    /**
     * Read-only view of the private tilt field, which is null when "tilt" was absent from the
     * input.
     */
    val tilt: Int?
        get() = _tilt

    val bearing: Int?
        get() = _bearing

    // Falls back to 100 when no positive animation duration is set
    val animation: () -> Int
        get() = {
            this._animation?.takeIf { it > 0 } ?: 100
        }
}
