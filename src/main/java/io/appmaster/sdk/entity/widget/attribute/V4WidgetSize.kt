/*
 * Wraps a width and height that may each be absent in the serialized data, and exposes them as
 * non-null sizes with shortcuts for the numeric value and whether the unit is percent.
 */
package io.appmaster.sdk.entity.widget.attribute

import io.appmaster.sdk.entity.v4.widget.attribute.V4Size
import io.appmaster.sdk.entity.v4.widget.attribute.V4Unit
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class V4WidgetSize(
    @SerialName("width") private var _width: V4Size? = null,
    @SerialName("height") private var _height: V4Size? = null) {

    /**
     * A missing width yields a new default V4Size on each read, and that default is not stored
     * back into _width.
     */
    var width: V4Size
        get() = _width ?: V4Size()
        set(value) { _width = value }
    var height: V4Size
        get() = _height ?: V4Size()
        set(value) { _height = value }
    val widthValue: Double get() = width.size
    val heightValue: Double get() = height.size

    val isPercentHeight: Boolean get() = height.unit == V4Unit.PERCENT
    val isPercentWidth: Boolean get() = width.unit == V4Unit.PERCENT
}
