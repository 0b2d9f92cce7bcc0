/*
 * A serializable line progress bar widget. Each attribute is stored in a private nullable field
 * tied to a JSON key, and a public non-null property hands back a default when the key was absent.
 * Merging copies from another instance into this one: mergeAll calls mergeStyle, which returns
 * this unchanged, and then mergeParameters, which overwrites a property only when the incoming
 * widget's value differs from its unset state. Every merge method changes the receiver and returns
 * it, so the calls can be chained.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.widget.attribute.BffBackground
import io.appmaster.sdk.entity.widget.attribute.BffFont
import io.appmaster.sdk.entity.widget.attribute.BffGradient
import io.appmaster.sdk.entity.widget.attribute.BffSize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing key deserializes to null. For width, margin, padding and strokeWidth, mergeParameters
 * checks that null to tell an unset field from one explicitly set to the default.
 */
@Serializable
data class BffLineProgressBar (
    @SerialName("width") private var _width: BffSize? = null,
    @SerialName("padding") private var _padding: List<Int>? = null,
    @SerialName("margin") private var _margin: List<Int>? = null,
    @SerialName("background") private var _background: BffBackground? = null,
    @SerialName("bar_color") private var _barColor: BffBarColor? = null,
    @SerialName("min") private var _minValue: Int? = null,
    @SerialName("max") private var _maxValue: Int? = null,
    @SerialName("value") private var _value: Int? = null,
    @SerialName("stroke_width") private var _strokeWidth: Int? = null,
    @SerialName("label") private var _label: String? = null,
    @SerialName("label_position") private var _labelPosition: BffLabelPosition? = null,
    @SerialName("label_width") private var _labelWidth: BffSize? = null,
    @SerialName("label_alignment") private var _labelAlignment: BffLabelAlignment? = null,
    @SerialName("font") private var _font: BffFont? = null,
    @SerialName("show_value") private var _showValue: Boolean? = null,
    @SerialName("value_type") private var _valueType: BffProgressBarValueType? = null,
    @SerialName("clickable") private var _clickable: Boolean? = null,
) : BffBaseWidget<BffLineProgressBar>() {

    var width: BffSize
        get() = if (_width != null) _width!! else BffSize()
        set(value) {
            _width = value
        }

    var padding: List<Int>
        get() = if (_padding != null) _padding!! else listOf(0, 0, 0, 0)
        set(value) {
            _padding = value
        }

    var margin: List<Int>
        get() = if (_margin != null) _margin!! else listOf(0, 0, 0, 0)
        set(value) {
            _margin = value
        }

    var background: BffBackground
        get() = if (_background != null) _background!! else BffBackground()
        set(value) {
            _background = value
        }

    var barColor: BffBarColor
        get() = if (_barColor != null) _barColor!! else BffBarColor()
        set(value) {
            _barColor = value
        }

    var minValue: Int
        get() = _minValue ?: 0
        set(value) {
            _minValue = value
        }

    /**
     * Always reads back at least 1. For example, a stored -5 or 0 reads as 1, while the setter
     * keeps the raw value.
     */
    var maxValue: Int
        get() = (_maxValue ?: 100).coerceAtLeast(1)
        set(value) {
            _maxValue = value
        }

    var value: Int
        get() = _value ?: 0
        set(value) {
            _value = value
        }

    var strokeWidth: Int
        get() = _strokeWidth ?: 6
        set(value) {
            _strokeWidth = value
        }

    var label: String
        get() = _label ?: ""
        set(value) {
            _label = value
        }

    var labelPosition: BffLabelPosition
        get() = _labelPosition ?: BffLabelPosition.LEFT
        set(value) {
            _labelPosition = value
        }

    var labelWidth: BffSize
        get() = _labelWidth ?: BffSize()
        set(value) {
            _labelWidth = value
        }

    var labelAlignment: BffLabelAlignment
        get() = if (_labelAlignment != null) _labelAlignment!! else BffLabelAlignment.CENTER
        set(value) {
            _labelAlignment = value
        }

    var font: BffFont
        get() = if (_font != null) _font!! else BffFont()
        set(value) {
            _font = value
        }

    var showValue: Boolean
        get() = _showValue ?: false
        set(value) {
            _showValue = value
        }

    var valueType: BffProgressBarValueType
        get() = _valueType ?: BffProgressBarValueType.NONE
        set(value) {
            _valueType = value
        }

    var clickable: Boolean
        get() = _clickable ?: false
        set(value) {
            _clickable = value
        }


    /**
     * Never reads widget, so the copying done by mergeAll happens entirely in mergeParameters.
     */
    override fun mergeStyle(widget: BffLineProgressBar): BffLineProgressBar {
        return this
    }

    override fun mergeAll(widget: BffLineProgressBar): BffLineProgressBar {
        return mergeStyle(widget).mergeParameters(widget)
    }

    override fun mergeParameters(widget: BffLineProgressBar): BffLineProgressBar {
        if (widget._width != null) {
            this.width = widget.width
        }

        if (widget._margin != null) {
            this.margin = widget.margin
        }

        if (widget._padding != null) {
            this.padding = widget.padding
        }

        // These three checks compare against the getter defaults rather than null. An incoming
        // explicit 0 for min or value, or 100 for max, is therefore treated as unset and the
        // current value stays. An incoming max stored as 0 reads as 1, which differs from 100, so
        // this.maxValue becomes 1.
        if (widget.minValue != 0) {
            this.minValue = widget.minValue
        }

        if (widget.maxValue != 100) {
            this.maxValue = widget.maxValue
        }

        if (widget.value != 0) {
            this.value = widget.value
        }

        // Store the background back so that changes are kept when none was set before
        if (widget.background.color.isNotBlank()) {
            this.background = this.background.apply { color = widget.background.color }
        }

        // Compared by equality with a freshly built BffGradient, so an incoming gradient equal to
        // that default is skipped.
        if (widget.background.gradient != BffGradient()) {
            this.background = this.background.apply { gradient = widget.background.gradient }
        }

        if (widget.background.image.isNotBlank()) {
            this.background = this.background.apply { image = widget.background.image }
        }

        if (widget._strokeWidth != null) {
            this.strokeWidth = widget.strokeWidth
        }

        // A blank incoming label counts as unset, so a merge can never clear an existing label.
        if (widget.label.isNotBlank()) {
            this.label = widget.label
        }

        // This check and the enum and Boolean checks below copy only non-default values. A merge
        // therefore cannot set this widget back to LEFT, CENTER, false or NONE.
        if (widget.labelPosition != BffLabelPosition.LEFT) {
            this.labelPosition = widget.labelPosition
        }

        // Uses BffSize's own emptiness test rather than a null check, unlike width.
        if (!widget.labelWidth.isEmpty) {
            this.labelWidth = widget.labelWidth
        }

        if (widget.labelAlignment != BffLabelAlignment.CENTER) {
            this.labelAlignment = widget.labelAlignment
        }

        // Any font that differs from a default BffFont replaces this font as a whole; its fields
        // are not merged one by one.
        if (widget.font != BffFont()) {
            this.font = widget.font
        }

        if (widget.showValue) {
            this.showValue = widget.showValue
        }

        if (widget.valueType != BffProgressBarValueType.NONE) {
            this.valueType = widget.valueType
        }

        if (widget.clickable) {
            this.clickable = widget.clickable
        }

        // Returns the changed receiver, which mergeAll passes on to its caller.
        return this
    }
}
