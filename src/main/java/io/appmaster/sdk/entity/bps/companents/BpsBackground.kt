package io.appmaster.sdk.entity.bps.companents

import io.appmaster.sdk.entity.widget.attribute.BffBackground
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BpsBackground(
    /**
     * [Optional] A hex formatted base color.
     * If this is set along with `_baseColor` or `_color`, this will take priority.
     */
    @SerialName("base_color_(hex)") private val _baseColorHex: String? = null,

    /**
     * [Optional] A base color.
     * If this is set along with `_color`, this will take priority.
     *
     * If this is set along with `_baseColorHex`, then `_baseColorHex` will take priority.
     */
    @SerialName("base_color") private val _baseColor: String? = null,

    /**
     * [Optional] A base color.
     *
     * If this is set along with _baseColorHex or _baseColor, then _baseColorHex or _baseColor will take priority.
     */
    @SerialName("color") private var _color: String? = null,

    /**
     * [Optional] A list of bps background layers to render on the widget background
     */
    @SerialName("layers") private var _layers: MutableList<BpsBackgroundLayer>? = null
) {
    /**
     * The base color, taken from the first set of `_baseColorHex`, `_baseColor` and `_color`,
     * or an empty string if none is set. Setting it writes `_color`.
     */
    var baseColor: String
        get() = _baseColorHex ?: _baseColor ?: _color ?: ""
        set(value) {
            // Only `_color` is written, so when `_baseColorHex` or `_baseColor` is set, reading
            // `baseColor` back still returns that value, not the assigned one.
            _color = value
        }

    /**
     * A list of bps background layers to render on the widget background
     */
    var layers: MutableList<BpsBackgroundLayer>
        get() = _layers ?: mutableListOf()
        set(value) {
            // Assigning is the only way to store layers when none are set: the getter's fallback
            // list is not kept, so items added to it are lost.
            _layers = value
        }

    /**
     * With no layers set, fills is an empty list.
     */
    fun toBffBackground(): BffBackground {
        return BffBackground(
            _color = this.baseColor,
            _fills = this.layers.map { it.toBffBackgroundFill() }.toMutableList()
        )
    }
}
