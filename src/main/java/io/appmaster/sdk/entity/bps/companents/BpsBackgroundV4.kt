/*
 * Holds a serialized background of an optional color and layer list, gives non-null views of both,
 * and converts the layers to V4Background values.
 */
package io.appmaster.sdk.entity.bps.companents

import io.appmaster.sdk.entity.v4.widget.attribute.V4Background
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BpsBackgroundV4(
    @SerialName("color")
    private var _color: String? = null,

    @SerialName("layers")
    private var _layers: List<BpsBackgroundLayerV4>? = null,
) {
    /**
     * Reads as an empty string when "color" was absent or null.
     */
    var baseColor: String
        get() = _color ?: ""
        set(value) {
            _color = value
        }
    var layers: List<BpsBackgroundLayerV4>
        get() = _layers ?: emptyList()
        set(value) {
            _layers = value
        }

    /**
     * Gives one result per layer in order, or an empty list when "layers" was absent.
     */
    fun toV4Background(): List<V4Background> = layers.map(BpsBackgroundLayerV4::toV4Background)
}
