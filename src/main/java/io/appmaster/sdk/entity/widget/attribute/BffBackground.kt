/*
 * Holds a serialized background with nullable backing fields and exposes non-null accessors that
 * fill in defaults when a field is absent. It then converts itself into a BpsBackground whose
 * layers come from the fills.
 */
package io.appmaster.sdk.entity.widget.attribute

import io.appmaster.sdk.entity.bps.companents.BpsBackground
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffBackground(
    @SerialName("color") private var _color: String? = null,
    @SerialName("visible") private var _visible: Boolean? = null,
    @SerialName("fills") private var _fills: MutableList<BffBackgroundFill>? = null,
    @SerialName("gradient") var _gradient: BffGradient? = null,
    @SerialName("image_url") var _image: String? = null
) {

    var color: String
        get() = _color.orEmpty()
        set(value) {
            _color = value
        }

    val colorOrWhite: String
        get() = _color.orEmpty()

    /**
     * A missing list yields a new empty list on each read, so items added to it are not stored
     * until the list is assigned back.
     */
    var fills: MutableList<BffBackgroundFill>
        get() = _fills ?: ArrayList()
        set(value) {
            _fills = value
        }

    var gradient: BffGradient
        get() = _gradient ?: BffGradient()
        set(value) {
            _gradient = value
        }

    var image: String
        get() = _image.orEmpty()
        set(value) {
            _image = value
        }

    /**
     * An absent value counts as visible.
     */
    var visible: Boolean
        get() = _visible ?: true
        set(value) {
            _visible = value
        }

    /**
     * Checks the raw fields, so an assigned empty image or empty fills list still decides the
     * result.
     */
    fun onlyColor(): Boolean = _fills.isNullOrEmpty() &&
            _gradient == null &&
            _image == null

    /**
     * The color goes into both color slots. Gradient, image and visibility are not passed on.
     */
    fun toBpsBackground(): BpsBackground {
        return BpsBackground(
            _color = color,
            _baseColor = color,
            _layers = fills.map { it.toBpsBackgroundLayer() }.toMutableList(),
        )
    }

    // Compares everything except the fills
    fun equals(other: BffBackground): Boolean = _color == other._color
            && _visible == other._visible
            && _gradient == other._gradient
            && _image == other._image
}
