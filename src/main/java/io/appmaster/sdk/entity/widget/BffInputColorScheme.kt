/*
 * Holds three input colour strings decoded from JSON, one each for the inactive, active and error
 * states.
 */
package io.appmaster.sdk.entity.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffInputColorScheme(
    @SerialName("color_inactive")
    var _colorInactive: String? = null,
    @SerialName("color_active")
    var _colorActive: String? = null,
    @SerialName("color_error")
    var _colorError: String? = null,
) {
    /**
     * Each property reads a null backing field as an empty string, and a write goes straight to
     * the backing field.
     */
    var colorInactive: String
        get() = _colorInactive ?: ""
        set(value) {
            _colorInactive = value
        }
    var colorActive: String
        get() = _colorActive ?: ""
        set(value) {
            _colorActive = value
        }
    var colorError: String
        get() = _colorError ?: ""
        set(value) {
            _colorError = value
        }
}
