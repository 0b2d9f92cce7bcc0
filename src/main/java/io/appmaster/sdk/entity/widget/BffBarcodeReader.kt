/*
 * A serializable barcode reader widget whose nullable backing fields map to JSON keys, while
 * public properties return defaults when a key is absent. Merging copies over only the values the
 * other widget actually set, so a partial widget can override a fuller one. mergeAll runs the
 * style step first, which returns the receiver unchanged, then the parameter step. Setters store
 * non-null values, so a field assigned once counts as set in later merges.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.widget.attribute.BffBackground
import io.appmaster.sdk.entity.widget.attribute.BffBorder
import io.appmaster.sdk.entity.widget.attribute.BffShadow
import io.appmaster.sdk.entity.widget.attribute.BffSize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Backing fields stay null when their key is missing, which is how merges tell an unset field from
 * one set to the default value.
 */
@Serializable
data class BffBarcodeReader(

    @SerialName("width")
    private var _width: BffSize? = null,
    @SerialName("height")
    private var _height: BffSize? = null,
    @SerialName("padding")
    private var _padding: List<Int>? = null,
    @SerialName("margin")
    private var _margin: List<Int>? = null,
    @SerialName("border")
    private var _border: BffBorder? = null,
    @SerialName("background")
    private var _background: BffBackground? = null,
    @SerialName("shadow")
    private var _shadow: BffShadow? = null,

    @SerialName("autostart")
    private var _autostart: Boolean? = null,
    @SerialName("stop_on_read")
    private var _stopOnRead: Boolean? = null,

    @SerialName("clickable")
    private var _clickable: Boolean? = null

) : BffBaseWidget<BffBarcodeReader>() {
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
     * An unset padding reads as four zeros. An unset margin reads the same way.
     */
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
    var shadow: BffShadow
        get() = _shadow ?: BffShadow()
        set(value) {
            _shadow = value
        }
    var margin: List<Int>
        get() = _margin ?: listOf(0, 0, 0, 0)
        set(value) {
            _margin = value
        }
    var autostart: Boolean
        get() = _autostart ?: false
        set(value) {
            _autostart = value
        }
    var stopOnRead: Boolean
        get() = _stopOnRead ?: false
        set(value) {
            _stopOnRead = value
        }
    var clickable: Boolean
        get() = _clickable ?: false
        set(value) {
            _clickable = value
        }

    /**
     * Ignores the argument and returns the receiver with no fields changed.
     */
    override fun mergeStyle(widget: BffBarcodeReader): BffBarcodeReader {
        return this
    }

    override fun mergeAll(widget: BffBarcodeReader): BffBarcodeReader {
        return mergeStyle(widget).mergeParameters(widget)
    }

    /**
     * Mutates and returns the receiver. Example: if widget has only height set, only height
     * changes and width keeps its current value.
     */
    override fun mergeParameters(widget: BffBarcodeReader): BffBarcodeReader {
        if (widget._width != null) width = widget.width
        if (widget._height != null) height = widget.height
        if (widget._padding != null) padding = widget.padding
        // Merges onto a copy of the current border rather than replacing it, so the two borders'
        // values combine.
        if (widget._border != null) border = border.copy()
            .merge(widget.border)
        if (widget._background != null) background = widget.background
        // Unlike the other fields, shadow is tested by comparing the resolved value with a fresh
        // BffShadow() instead of checking the backing field for null.
        if (widget.shadow != BffShadow()) shadow = widget.shadow
        if (widget._margin != null) margin = widget.margin
        if (widget._autostart != null) autostart = widget.autostart
        if (widget._stopOnRead != null) stopOnRead = widget.stopOnRead
        if (widget._clickable != null) clickable = widget.clickable
        return this
    }

}
