/*
 * Holds an optional frame range and force-start flag, read from JSON keys start_frame, end_frame
 * and force_start into private backing fields that the public properties read and write directly.
 */
package io.appmaster.sdk.entity.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so a missing key decodes as null.
 */
@Serializable
data class BffLottieSegment(
    @SerialName("start_frame")
    private var _startFrame: Int? = null,
    @SerialName("end_frame")
    private var _endFrame: Int? = null,
    @SerialName("force_start")
    private var _forceStart: Boolean? = null,
) {
    // Public accessors over the serialized backing properties
    var startFrame: Int?
        get() = _startFrame
        set(value) {
            // Setting this changes equals and hashCode, since the backing field is a constructor
            // property.
            _startFrame = value
        }

    var endFrame: Int?
        get() = _endFrame
        set(value) {
            _endFrame = value
        }

    /** The first and last frame to play. */
    val start: Int? get() = startFrame
    /**
     * Read-only alias, so it reflects later endFrame writes.
     */
    val end: Int? get() = endFrame

    var forceStart: Boolean?
        get() = _forceStart
        set(value) {
            _forceStart = value
        }
}
