/*
 * Models a range-slider widget read from JSON with kotlinx.serialization: every field is an
 * optional nullable backing value under a snake_case key, and a matching public property reads it
 * with a fallback default. The merge methods copy the set values of another instance onto this one
 * in place and return this. mergeStyle handles look and debounce, mergeParameters handles data and
 * state, and mergeAll runs both. Each field has its own test for "set": some check the backing
 * field for null, others reject blank strings or the -1 sentinel, so a blank or -1 in the source
 * never overwrites.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.widget.attribute.BffBackground
import io.appmaster.sdk.entity.widget.attribute.BffFont
import io.appmaster.sdk.entity.widget.attribute.BffSize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every constructor parameter has a null default, so JSON that omits any key still decodes and the
 * getters below supply the fallback.
 */
@Serializable
data class BffRangeSlider(
    @SerialName("width")
    private var _width: BffSize? = null,
    @SerialName("height")
    private var _height: BffSize? = null,
    @SerialName("padding")
    private var _padding: List<Int>? = null,
    @SerialName("margin")
    private var _margin: List<Int>? = null,
    @SerialName("label")
    private var _label: String? = null,
    @SerialName("background")
    private var _background: BffBackground? = null,
    @SerialName("placeholder")
    private var _placeholder: String? = null,
    @SerialName("value")
    private var _value: String? = null,
    @SerialName("send_name")
    private var _sendName: String? = null,
    @SerialName("max")
    private var _maxValue: Int? = null,
    @SerialName("min")
    private var _minValue: Int? = null,
    @SerialName("step")
    private var _step: String? = null,
    @SerialName("required")
    private var _required: Boolean? = null,
    @SerialName("disable")
    private var _disable: Boolean? = null,
    @SerialName("required_icon")
    private val _requiredIcon: BffWidgetWrapper? = null,
    @SerialName("text")
    private var _text: BffInputTextFonts? = null,

    @SerialName("thumb_color")
    private var _thumbColor: String? = null,
    @SerialName("active_track_color")
    private var _activeTrackColor: String? = null,
    @SerialName("inactive_track_color")
    private var _inactiveTrackColor: String? = null,

    @SerialName("debounce")
    private var _debounce: Int? = null
) : BffBaseWidget<BffRangeSlider>() {

    // Non-null views over the serialized fields, falling back to defaults when a field is absent.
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

    var padding: List<Int>
        get() = _padding ?: emptyIntList
        set(value) {
            _padding = value
        }

    var margin: List<Int>
        get() = _margin ?: emptyIntList
        set(value) {
            _margin = value
        }

    var label: String
        get() = _label ?: ""
        set(value) {
            _label = value
        }

    var background: BffBackground
        get() = _background ?: BffBackground()
        set(value) {
            _background = value
        }

    var placeholder: String
        get() = _placeholder ?: ""
        set(value) {
            _placeholder = value
        }

    var value: String
        get() = _value ?: ""
        set(value) {
            _value = value
        }

    var sendName: String
        get() = _sendName ?: ""
        set(value) {
            _sendName = value
        }

    // -1 is the "unset" sentinel that mergeParameters tests, so a real maximum of -1 cannot be
    // merged.
    var maxValue: Int
        get() = _maxValue ?: -1
        set(value) {
            _maxValue = value
        }

    var minValue: Int
        get() = _minValue ?: -1
        set(value) {
            _minValue = value
        }

    // Step is kept as a string, and the "-1" default parses to the same unset sentinel used for
    // min and max.
    var step: String
        get() = _step ?: "-1"
        set(value) {
            _step = value
        }

    var required: Boolean
        get() = _required ?: false
        set(value) {
            _required = value
        }

    var disable: Boolean
        get() = _disable ?: false
        set(value) {
            _disable = value
        }

    // While _text is null, each read builds a new default object, so changes made through this
    // getter are lost unless the object is assigned back. mergeStyle does this assignment.
    var text: BffInputTextFonts
        get() = _text ?: BffInputTextFonts(
            _label = BffFont(_size = 16, _weight = 500, _color = "#00000099"),
            _helper = BffFont(_size = 12, _weight = 500, _color = "#00000099")
        )
        set(value) {
            _text = value
        }

    var thumbColor: String
        get() = _thumbColor ?: ""
        set(value) {
            _thumbColor = value
        }

    var activeTrackColor: String
        get() = _activeTrackColor ?: ""
        set(value) {
            _activeTrackColor = value
        }

    var inactiveTrackColor: String
        get() = _inactiveTrackColor ?: ""
        set(value) {
            _inactiveTrackColor = value
        }

    var debounce: Int
        get() = _debounce ?: 0
        set(value) {
            _debounce = value
        }

    override fun mergeAll(widget: BffRangeSlider): BffRangeSlider {
        // Style is merged first, then parameters; both change this object, so the chained call
        // works on the same instance.
        return mergeStyle(widget).mergeParameters(widget)
    }

    override fun mergeParameters(widget: BffRangeSlider): BffRangeSlider {
        if (widget._width != null) {
            width = widget.width
        }
        if (widget._margin != null) {
            margin = widget.margin
        }
        if (widget._background != null) {
            background = widget.background
        }
        // Only a true value is copied, so a source with required false never clears a true already
        // set here.
        if (widget.required) {
            required = widget.required
        }
        if (widget.sendName.isNotBlank()) {
            sendName = widget.sendName
        }
        if (widget.label.isNotBlank()) {
            label = widget.label
        }
        if (widget.placeholder.isNotBlank()) {
            placeholder = widget.placeholder
        }
        // Any value of 0 or more is merged, e.g. 0 replaces the current minimum, while the -1
        // default is skipped.
        if (widget.minValue > -1) {
            minValue = widget.minValue
        }
        if (widget.maxValue > -1) {
            maxValue = widget.maxValue
        }
        // The step must parse as an Int. "5" becomes 5 and merges, while "2.5" or the "-1" default
        // both become -1 and are skipped.
        if ((widget.step.toIntOrNull() ?: -1) > -1) {
            step = widget.step
        }
        if (widget.value.isNotBlank()) {
            value = widget.value
        }
        // disable is tested by presence, not by value, so an explicit false in the source does
        // clear a true here, unlike required.
        if (widget._disable != null) {
            disable = widget.disable
        }
        return this
    }

    override fun mergeStyle(widget: BffRangeSlider): BffRangeSlider {
        if (widget._height != null) {
            height = widget.height
        }
        if (widget._padding != null) {
            padding = widget.padding
        }
        // A font is copied only when the source sets text and that font differs from BffFont().
        if (widget._text != null && widget.text.label != BffFont()) {
            // Assigning the getter's result first stores the default fonts in _text, so the label
            // change on the next line persists instead of landing on a discarded temporary object.
            _text = text
            text.label = widget.text.label
        }
        if (widget._text != null && widget.text.helper != BffFont()) {
            _text = text
            text.helper = widget.text.helper
        }

        if (widget.thumbColor.isNotBlank()) {
            thumbColor = widget.thumbColor
        }
        if (widget.thumbColor.isNotBlank()) {
            thumbColor = widget.thumbColor
        }
        if (widget.activeTrackColor.isNotBlank()) {
            activeTrackColor = widget.activeTrackColor
        }
        if (widget.inactiveTrackColor.isNotBlank()) {
            inactiveTrackColor = widget.inactiveTrackColor
        }
        // Presence check, so an explicit debounce of 0 does override a non-zero value here.
        if (widget._debounce != null) {
            debounce = widget.debounce
        }

        return this

    }
}
