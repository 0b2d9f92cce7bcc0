/*
 * Serializes a bar's color, gradient and background as nullable fields, while the public
 * properties return an empty string or a default BffGradient for absent values.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.widget.attribute.BffGradient
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffBarColor(
    @SerialName("color")
    private var _color: String? = null,
    @SerialName("gradient")
    private var _gradient: BffGradient? = null,
    @SerialName("bg")
    private var _bg: String? = null) {

    var color: String
        get() = _color ?: ""
        set(value) {
            _color = value
        }

    /**
     * An unset gradient yields a new, unstored BffGradient on each read, so edits to it persist
     * only if assigned back.
     */
    var gradient: BffGradient
        get() = _gradient ?: BffGradient()
        set(value) {
            _gradient = value
        }

    var bg: String
        get() = _bg ?: ""
        set(value) {
            _bg = value
        }
}
