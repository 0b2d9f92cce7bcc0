/*
 * Holds a signature pad widget's settings, keeping each serialized field nullable so that an
 * absent key stays distinguishable from an explicit value. The public properties read through to
 * these fields and fall back to fixed defaults, while their setters write the fields, marking them
 * as set. merge and mergeIfNull test the other widget's raw fields rather than its properties, so
 * defaults are never copied across as though they were explicit, and both finish by deferring to
 * the base class.
 */
package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class V4SignaturePad(
    @SerialName("pen_width")
    private var _penWidth: Int? = null,
    @SerialName("pen_color")
    private var _penColor: String? = null,
    @SerialName("show_clear_button")
    private var _showClearButton: Boolean? = null,
    @SerialName("button_icon_color")
    private var _buttonIconColor: String? = null,
    @SerialName("clear_button_icon")
    private var _clearButtonIcon: String? = null,
    @SerialName("clear_button_placement")
    private var _clearButtonPlacement: V4SignaturePadButtonPlacement? = null
) : V4BaseWidget() {

    var penWidth: Int
        get() = _penWidth ?: 1
        set(value) {
            _penWidth = value
        }

    var penColor: String
        get() = _penColor ?: "#000000"
        set(value) {
            _penColor = value
        }

    var showClearButton: Boolean
        get() = _showClearButton ?: false
        set(value) {
            _showClearButton = value
        }

    var buttonIconColor: String
        get() = _buttonIconColor ?: "#979797"
        set(value) {
            _buttonIconColor = value
        }

    var clearButtonIcon: String
        get() = _clearButtonIcon ?: "fa-regular fa-trash-can fa-fw"
        set(value) {
            _clearButtonIcon = value
        }

    var clearButtonPlacement: V4SignaturePadButtonPlacement
        get() = _clearButtonPlacement ?: V4SignaturePadButtonPlacement.TOP_RIGHT
        set(value) {
            _clearButtonPlacement = value
        }

    override fun isEqual(widget: V4BaseWidget): Boolean {
        // The cast throws ClassCastException when widget is another widget type; data-class
        // equality covers only the six constructor fields, so base-class state is left to
        // super.isEqual.
        return widget as V4SignaturePad == this && super.isEqual(widget)
    }

    override fun merge(widget: V4BaseWidget): V4BaseWidget {
        widget as V4SignaturePad
        // Copies only what widget set explicitly: if widget has pen_color "#FF0000" and no
        // pen_width, this pad keeps its width and turns red.
        if (widget._penWidth != null) penWidth = widget.penWidth
        if (widget._penColor != null) penColor = widget.penColor
        if (widget._showClearButton != null) showClearButton = widget.showClearButton
        if (widget._buttonIconColor != null) buttonIconColor = widget.buttonIconColor
        if (widget._clearButtonIcon != null) clearButtonIcon = widget.clearButtonIcon
        if (widget._clearButtonPlacement != null) clearButtonPlacement = widget.clearButtonPlacement
        return super.merge(widget)
    }

    override fun mergeIfNull(widget: V4BaseWidget): V4BaseWidget {
        widget as V4SignaturePad
        // Fills only fields still null here, so this pad's explicit values win over widget's.
        if (_penWidth == null && widget._penWidth != null) penWidth = widget.penWidth
        if (_penColor == null && widget._penColor != null) penColor = widget.penColor
        if (_showClearButton == null && widget._showClearButton != null) showClearButton = widget.showClearButton
        if (_buttonIconColor == null && widget._buttonIconColor != null) buttonIconColor = widget.buttonIconColor
        if (_clearButtonIcon == null && widget._clearButtonIcon != null) clearButtonIcon = widget.clearButtonIcon
        if (_clearButtonPlacement == null && widget._clearButtonPlacement != null) clearButtonPlacement =
            widget.clearButtonPlacement
        return super.mergeIfNull(widget)
    }
}
