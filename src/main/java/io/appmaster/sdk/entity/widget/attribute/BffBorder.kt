/*
 * Holds a widget border whose fields may be partial, fills the gaps with defaults through
 * read-only getters, and converts the result to a BpsBorder. merge overlays another border's
 * non-null fields onto this one in place, so later getter and toBpsBorder calls see the combined
 * values.
 */
package io.appmaster.sdk.entity.widget.attribute

import io.appmaster.sdk.entity.bps.companents.BpsBorder
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffBorder(
    @SerialName("width")
    var _width: Int? = null,
    // rgba hex, e.g. #FF0000FF
    @SerialName("color")
    var _color: String? = "",
    @SerialName("radius")
    var _radius: List<BffSize>? = null,
    // dashed,solid,dotted,double
    @SerialName("style")
    var _style: String? = ""
) {

    /**
     * Zero-size point radius used for all four corners when _radius is null.
     */
    val defBorderRadius: BffSize = BffSize(0, BffUnit.POINT)

    val radius: List<BffSize> get() {
        return _radius ?: listOf(defBorderRadius, defBorderRadius, defBorderRadius, defBorderRadius)
    }

    val width: Int get() {
        return _width ?: 0
    }

    /**
     * The fallback applies only when the field is null; the empty-string defaults of _color and
     * _style are returned as they are.
     */
    val color: String get() {
        return _color ?: "#000000FF"
    }

    val style: String get() {
        return _style ?: BffBorderStyle.SOLID
    }

    /**
     * Mutates and returns this; null fields in other keep the current values. Example: radius
     * [4,4,4,4] merged with [-1,8,-1,-1] gives [4,8,4,4].
     */
    fun merge(other: BffBorder): BffBorder {
        other._width?.let { _width = it }
        other._color?.let { _color = it }
        // corners with size -1 keep the current radius
        other._radius?.let {
            // Both this list and the incoming one are indexed 0 to 3, so each must hold at least
            // four corners.
            val r = ArrayList<BffSize>()
            r.addAll(radius)
            if (it[0].size != -1) r[0] = it[0]
            if (it[1].size != -1) r[1] = it[1]
            if (it[2].size != -1) r[2] = it[2]
            if (it[3].size != -1) r[3] = it[3]
            _radius = r
        }
        other._style?.let { _style = it }
        return this
    }

    fun toBpsBorder(): BpsBorder {
        // Corners are read in order top-left, top-right, bottom-right, bottom-left.
        return BpsBorder(
            width = width,
            color = color,
            topLeftRadius = radius[0].size,
            topRightRadius = radius[1].size,
            rightBottomRadius = radius[2].size,
            bottomLeftRadius = radius[3].size,
            style = with(BffBorderStyle) { style.toBpsBorderStyle() }
        )
    }

}
