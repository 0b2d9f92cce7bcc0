/*
 * Holds the serialized settings of a multi-select enum widget, each in a nullable backing field
 * mapped to a snake_case key, and exposes non-null properties that return defaults when a field is
 * unset. mergeAll overlays another widget onto this one in place: mergeStyle handles the text
 * fonts first, then mergeParameters handles layout and behaviour, and both return this so the
 * calls chain. A value from the other widget is copied only when it counts as "set". Some checks
 * test the backing field for null and others compare the getter against its default, so an
 * explicitly stored default value is ignored by the second kind.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.widget.attribute.BffBackground
import io.appmaster.sdk.entity.widget.attribute.BffBorder
import io.appmaster.sdk.entity.widget.attribute.BffFont
import io.appmaster.sdk.entity.widget.attribute.BffShadow
import io.appmaster.sdk.entity.widget.attribute.BffSize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * As a data class, equality and copy() use only the constructor's backing fields, so a widget with
 * an unset field and one with the same default stored explicitly are not equal.
 */
@Serializable
data class BffMultiSelectEnum(
    @SerialName("width") private var _width: BffSize? = null,
    @SerialName("margin") private var _margin: List<Int>? = null,
    @SerialName("padding") private var _padding: List<Int>? = null,
    @SerialName("border") private var _border: BffBorder? = null,
    @SerialName("background") private var _background: BffBackground? = null,
    @SerialName("shadow") private var _shadow: BffShadow? = null,

    @SerialName("label") private var _label: String? = null,
    @SerialName("placeholder") private var _placeholder: String? = null,
    @SerialName("enum_id") private var _enumId: String? = null,
    @SerialName("min_selected") private var _minSelected: Int? = null,
    @SerialName("max_selected") private var _maxSelected: Int? = null,
    @SerialName("hint_text") private var _hintText: String? = null,
    @SerialName("value") private var _value: List<BffEnumValue>? = null,
    @SerialName("required") private var _required: Boolean? = null,
    @SerialName("allow_clear") private var _allowClear: Boolean? = null,
    @SerialName("text") private var _text: BffInputTextFonts? = null,
    @SerialName("options_style") private var _optionsStyle: String? = null,
) : BffBaseWidget<BffMultiSelectEnum>() {

    var allowClear: Boolean
        get() = _allowClear ?: false
        set(value) {
            _allowClear = value
        }

    var background: BffBackground
        get() = _background ?: BffBackground()
        set(value) {
            _background = value
        }

    var border: BffBorder
        get() = _border ?: BffBorder()
        set(value) {
            _border = value
        }

    var enumId: String
        get() = _enumId ?: ""
        set(value) {
            _enumId = value
        }

    var hintText: String
        get() = _hintText ?: ""
        set(value) {
            _hintText = value
        }

    var label: String
        get() = _label ?: ""
        set(value) {
            _label = value
        }

    var margin: List<Int>
        get() = _margin ?: listOf(0, 0, 0, 0)
        set(value) {
            _margin = value
        }

    /**
     * Unset reads as -1, and mergeParameters treats -1 as "no value", so a source widget cannot
     * push -1 onto a target that already has a count.
     */
    var maxSelected: Int
        get() = _maxSelected ?: -1
        set(value) {
            _maxSelected = value
        }

    var minSelected: Int
        get() = _minSelected ?: -1
        set(value) {
            _minSelected = value
        }

    /**
     * The default here is also the sentinel mergeParameters compares against, so a source whose
     * style is "icon-label" never overrides the target's style.
     */
    var optionsStyle: String
        get() = _optionsStyle ?: "icon-label"
        set(value) {
            _optionsStyle = value
        }

    var padding: List<Int>
        get() = _padding ?: listOf(0, 0, 0, 0)
        set(value) {
            _padding = value
        }

    var placeholder: String
        get() = _placeholder ?: ""
        set(value) {
            _placeholder = value
        }

    var required: Boolean
        get() = _required ?: false
        set(value) {
            _required = value
        }

    var shadow: BffShadow
        get() = _shadow ?: BffShadow()
        set(value) {
            _shadow = value
        }

    // Falls back to a fresh default font set; the default is not stored.
    var text: BffInputTextFonts
        get() = _text ?: BffInputTextFonts(
            _input = BffFont(
                fontSize = 16,
                fontWeight = 500,
                fontColor = "#000000"
            ),
            _selected = BffFont(
                fontSize = 12,
                fontWeight = 500,
                fontColor = "primary"
            ),
            _unselected = BffFont(
                fontSize = 12,
                fontWeight = 400,
                fontColor = "#00000099"
            ),
            _helper = BffFont(
                fontSize = 12,
                fontWeight = 500,
                fontColor = "#00000099"
            ),
        )
        set(value) {
            _text = value
        }

    /**
     * When unset, each read returns a new empty list that is not stored.
     */
    var value: List<BffEnumValue>
        get() = _value ?: ArrayList()
        set(value) {
            _value = value
        }

    var width: BffSize
        get() = _width ?: BffSize()
        set(value) {
            _width = value
        }

    override fun mergeAll(widget: BffMultiSelectEnum): BffMultiSelectEnum {
        return mergeStyle(widget)
            .mergeParameters(widget)
    }

    override fun mergeParameters(widget: BffMultiSelectEnum): BffMultiSelectEnum {
        if (widget._width != null) this.width = widget.width
        if (widget._padding != null) this.padding = widget.padding
        // The border is merged rather than replaced: the other border is merged into a copy of
        // this one (a default if unset), and the result is assigned back.
        if (widget._border != null) this.border = this.border.copy().merge(widget.border)
        if (widget._background != null) this.background = widget.background
        // Shadow is compared by value with a default BffShadow instead of by null, so a stored
        // default-equal shadow does not override.
        if (widget.shadow != BffShadow()) this.shadow = widget.shadow
        if (widget._margin != null) this.margin = widget.margin
        // Only true propagates; a source with required false leaves a target's true unchanged.
        if (widget.required) this.required = widget.required
        // Blank placeholders and labels are skipped, while enumId and hintText below use
        // isNotEmpty, so whitespace-only values of those two are still copied.
        if (widget.placeholder.isNotBlank()) this.placeholder = widget.placeholder
        if (widget.label.isNotBlank()) this.label = widget.label
        if (widget.value.isNotEmpty()) this.value = widget.value
        if (widget.enumId.isNotEmpty()) this.enumId = widget.enumId
        if (widget.optionsStyle != "icon-label") this.optionsStyle = widget.optionsStyle
        if (widget.maxSelected != -1) this.maxSelected = widget.maxSelected
        if (widget.minSelected != -1) this.minSelected = widget.minSelected
        if (widget.hintText.isNotEmpty()) this.hintText = widget.hintText
        // Tested by null, so an explicit false from the source does override.
        if (widget._allowClear != null) this.allowClear = widget.allowClear
        return this
    }

    override fun mergeStyle(widget: BffMultiSelectEnum): BffMultiSelectEnum {
        // A source without its own text leaves this widget's fonts untouched.
        if (widget._text == null) return this
        // Writing the getter's result back stores the default font set, so the slot assignments
        // below change a kept object instead of a fresh default that would be discarded.
        if (_text == null) this.text = this.text
        // Each font slot is copied only when it differs from a default BffFont().
        if (widget.text.label != BffFont()) this.text.label = widget.text.label
        if (widget.text.input != BffFont()) this.text.input = widget.text.input
        if (widget.text.helper != BffFont()) this.text.helper = widget.text.helper
        if (widget.text.selected != BffFont()) this.text.selected = widget.text.selected
        if (widget.text.unselected != BffFont()) this.text.unselected = widget.text.unselected
        return this
    }
}
