/*
 * Holds a widget's serialized width and height as nullable fields and exposes them as non-null
 * sizes, with helpers that read each size value and test for percent units.
 */
package io.appmaster.sdk.entity.widget.attribute

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffWidgetSize(
    @SerialName("width")
    private var _width: BffSize? = null,
    @SerialName("height")
    private var _height: BffSize? = null
) {
    // Missing sizes fall back to a default BffSize
    var width: BffSize
        get() = _width ?: BffSize()
        set(value) {
            _width = value
        }

    var height: BffSize
        get() = _height ?: BffSize()
        set(value) {
            _height = value
        }

    /**
     * These helpers go through the getters, so a side missing from the input reports the default
     * BffSize's value and unit.
     */
    fun getHeightValue() = height.size
    fun getWidthValue() = width.size
    fun isPercentHeight() = height.unit == BffUnit.PERCENT
    fun isPercentWidth() = width.unit == BffUnit.PERCENT
}
