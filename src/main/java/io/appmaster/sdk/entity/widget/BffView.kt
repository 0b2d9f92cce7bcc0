/*
 * A serializable view widget that keeps each style value in a nullable backing field, so "not set"
 * stays distinct from a default, and exposes non-null properties that supply defaults on read.
 * Merging writes into this instance and returns it: mergeAll runs mergeStyle, which changes
 * nothing, then mergeParameters, which copies only fields the other widget set.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.widget.attribute.BffBackground
import io.appmaster.sdk.entity.widget.attribute.BffBorder
import io.appmaster.sdk.entity.widget.attribute.BffSize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffView constructor(
    @SerialName("width") private var _width: BffSize? = null,
    @SerialName("height") private var _height: BffSize? = null,
    @SerialName("padding") private var _padding: List<Int>? = null,
    @SerialName("margin") private var _margin: List<Int>? = null,
    @SerialName("border") private var _border: BffBorder? = null,
    @SerialName("background") private var _background: BffBackground? = null,
    @SerialName("clickable") private var _clickable: Boolean? = null
) : BffBaseWidget<BffView>() {

    override fun mergeStyle(widget: BffView): BffView {
        // Returns this unchanged, so style merging has no effect for this widget.
        return this
    }

    override fun mergeAll(widget: BffView): BffView {
        return mergeStyle(widget).mergeParameters(widget)
    }

    // Only values explicitly set on the other widget are taken over.
    override fun mergeParameters(widget: BffView): BffView {
        if (widget._width != null) width = widget.width
        if (widget._height != null) height = widget.height
        if (widget._padding != null) padding = widget.padding
        // The border is combined through merge on a copy of this border, the default one if unset,
        // rather than replaced outright.
        if (widget._border != null) border = border.copy().merge(widget.border)
        if (widget._background != null) background = widget.background
        if (widget._margin != null) margin = widget.margin
        // Tested through the getter, not the backing field, so an explicit false on the other
        // widget never clears true here.
        if (widget.clickable) clickable = widget.clickable
        return this
    }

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
     * Unset margin and padding read as four zeros; any setter call marks the value as set for
     * later merges.
     */
    var margin: List<Int>
        get() = _margin ?: listOf(0, 0, 0, 0)
        set(value) {
            _margin = value
        }

    var padding: List<Int>
        get() = _padding ?: listOf(0, 0, 0, 0)
        set(value) {
            _padding = value
        }

    var border: BffBorder
        get() = _border ?: BffBorder()
        set(value) {
            _border = value
        }

    var background: BffBackground
        get() = _background ?: BffBackground()
        set(value) {
            _background = value
        }

    var clickable: Boolean
        get() = _clickable ?: false
        set(value) {
            _clickable = value
        }
}
