/*
 * Carries an audio player's state as a serializable trigger payload with nullable fields. The
 * underscored constructor properties hold the values and fix the snake_case JSON keys. The
 * unprefixed properties read and write those same fields, so setting either name changes what gets
 * encoded.
 */
package io.appmaster.sdk.entity.trigger.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so a key missing from the input decodes to null rather than
 * failing.
 */
@Serializable
data class BffAudioPlayerActionParams(
    @SerialName("is_preparing") var _isPreparing: Boolean? = null,
    @SerialName("is_playing") var _isPlaying: Boolean? = null,
    @SerialName("current_position") var _currentPosition: Int? = null,
    @SerialName("duration") var _duration: Int? = null,
) {
    /** The player's state as the player reports it; playAction is the preparing flag. */
    constructor(isPlaying: Boolean?, currentPosition: Int?, duration: Int?, playAction: Boolean? = null) :
        this(_isPreparing = playAction, _isPlaying = isPlaying, _currentPosition = currentPosition, _duration = duration)

    var isPreparing: Boolean?
        get() = _isPreparing
        set(value) {
            _isPreparing = value
        }

    var isPlaying: Boolean?
        get() = _isPlaying
        set(value) {
            _isPlaying = value
        }

    var currentPosition: Int?
        get() = _currentPosition
        set(value) {
            _currentPosition = value
        }

    var duration: Int?
        get() = _duration
        set(value) {
            _duration = value
        }
}
