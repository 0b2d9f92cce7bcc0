/*
 * Models a time-span input widget that is serialized with kotlinx.serialization, keeping every
 * JSON field in a nullable private backing property. Public properties read through to those
 * fields and substitute a default when a field is null. mergeStyle and mergeParameters overlay
 * another instance's meaningful values onto this one in place, and mergeAll runs them in that
 * order. Both return this, so one object accumulates each merge. The companion holds millisecond
 * conversion constants.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.widget.attribute.BffBorder
import io.appmaster.sdk.entity.widget.attribute.BffFont
import io.appmaster.sdk.entity.widget.attribute.BffSize
import io.appmaster.sdk.entity.widget.attribute.BffUnit
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only the underscore fields are serialized, under their snake_case names; the public accessors
 * below are not backing-field properties, so they never appear in JSON.
 */
@Serializable
data class BffTimespan(
    @SerialName("element_type")
    private var _elementType: String? = null,
    @SerialName("width")
    private var _width: BffSize? = null,
    @SerialName("margin")
    private var _margin: List<Int>? = null,
    @SerialName("border")
    private var _border: BffBorder? = null,
    @SerialName("label")
    private var _label: String? = null,
    @SerialName("hint_text")
    private var _hintText: String? = null,
    @SerialName("required")
    private var _required: Boolean? = null,
    @SerialName("required_icon")
    private var _requiredIcon: BffWidgetWrapper? = null,
    @SerialName("send_name")
    private var _sendName: String? = null,
    @SerialName("format")
    private var _format: List<BffTimeSpanFormat>? = null,
    @SerialName("value")
    private var _value: Long? = null,
    @SerialName("values")
    private var _values: List<Long>? = null,
    @SerialName("color_scheme")
    private var _colorScheme: BffInputColorScheme? = null,
    @SerialName("text")
    private var _text: BffInputTextFonts? = null,
) : BffBaseWidget<BffTimespan>() {

    /**
     * Unlike the other properties, value has no default and stays nullable.
     */
    var value: Long?
        get() = _value
        set(value) {
            _value = value
        }

    /**
     * A null list reads as a new empty list on every access, so adding to the result does not
     * store anything until it is assigned back.
     */
    var values: List<Long>
        get() = _values ?: arrayListOf()
        set(value) {
            _values = value
        }

    var sendName: String
        get() = _sendName ?: ""
        set(value) {
            _sendName = value
        }

    var requiredIcon: BffWidgetWrapper
        get() = _requiredIcon ?: BffWidgetWrapper()
        set(value) {
            _requiredIcon = value
        }

    var required: Boolean
        get() = _required ?: false
        set(value) {
            _required = value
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

    var format: List<BffTimeSpanFormat>
        get() = _format ?: arrayListOf()
        set(value) {
            _format = value
        }

    /**
     * When unset, each read builds a new default border: width 1, the given color and four 8-point
     * sizes.
     */
    var border: BffBorder
        get() = _border ?: BffBorder(1, "#DADADA", listOf(
            BffSize(8, BffUnit.POINT),
            BffSize(8, BffUnit.POINT),
            BffSize(8, BffUnit.POINT),
            BffSize(8, BffUnit.POINT),
        ))
        set(value) {
            _border = value
        }

    var elementType: String
        get() = _elementType ?: "ma-timespan"
        set(value) {
            _elementType = value
        }

    var width: BffSize
        get() {
            return _width ?: BffSize()
        }
        set(value) {
            _width = value
        }

    var margin: List<Int>
        get() {
            return _margin ?: listOf(0, 0, 0, 0)
        }
        set(value) {
            _margin = value
        }

    var colorScheme: BffInputColorScheme
        get() =
            _colorScheme ?: BffInputColorScheme()
        set(value) {
            _colorScheme = value
        }

    /**
     * When unset, each read returns new default fonts: label and input are size 16 weight 400, and
     * helper is size 12 weight 500.
     */
    var text: BffInputTextFonts
        get() {
            val colorSampleLabel = "#00000099"
            val colorSampleInput = "#000000"
            val colorSampleHelper = "#00000099"
            val labelFont = BffFont(null, 16, 400, colorSampleLabel)
            val inputFont = BffFont(null, 16, 400, colorSampleInput)
            val helperFont = BffFont(null, 12, 500, colorSampleHelper)
            return _text ?: BffInputTextFonts(inputFont, labelFont, helperFont)
        }
        set(value) {
            _text = value
        }

    /**
     * Style is merged first, then parameters; both mutate this object, so the returned value is
     * the receiver itself.
     */
    override fun mergeAll(widget: BffTimespan): BffTimespan {
        return mergeStyle(widget).mergeParameters(widget)
    }


    override fun mergeParameters(widget: BffTimespan): BffTimespan {
        // Width, margin and border are tested on their backing fields, so an explicitly set value
        // wins even if it equals the default, such as margin 0,0,0,0.
        if (widget._width != null) width = widget.width
        if (widget._margin != null) margin = widget.margin
        // The other fields are tested through their getters, so a value equal to the default
        // counts as unset: element type "ma-timespan", blank strings, empty lists, zero or null
        // value, or a default wrapper.
        if (widget.elementType != "ma-timespan") elementType = widget.elementType
        // This widget's border, or the default one, is copied first, and the incoming border is
        // merged into that copy.
        if (widget._border != null) border = border.copy().merge(widget.border)
        if (widget.format.isNotEmpty()) format = widget.format
        // Only true is copied, so a merge can never turn required from true back to false.
        if (widget.required) required = widget.required
        if (widget.sendName.isNotBlank()) sendName = widget.sendName
        if (widget.hintText.isNotBlank()) hintText = widget.hintText
        if (widget.label.isNotBlank()) label = widget.label
        if (widget.value != null && widget.value != 0L) value = widget.value
        if (widget.values.isNotEmpty()) values = widget.values
        if (widget.requiredIcon != BffWidgetWrapper()) requiredIcon = widget.requiredIcon
        return this
    }

    override fun mergeStyle(widget: BffTimespan): BffTimespan {
        // When _text is null, the getter's new default object is mutated and then assigned, which
        // stores it; otherwise the existing fonts object is changed in place. A font equal to
        // BffFont() is skipped.
        if (widget._text != null && widget.text.label != BffFont()) text = text.also { it.label = widget.text.label }
        if (widget._text != null && widget.text.input != BffFont()) text = text.also { it.input = widget.text.input }
        if (widget._text != null && widget.text.helper != BffFont()) text = text.also { it.helper = widget.text.helper }
        // Each color is copied on its own, and blank colors are ignored, so a partial scheme only
        // overrides the colors it sets.
        if (widget.colorScheme.colorActive.isNotBlank()) colorScheme = colorScheme.also { it.colorActive = widget.colorScheme.colorActive }
        if (widget.colorScheme.colorInactive.isNotBlank()) colorScheme = colorScheme.also { it.colorInactive = widget.colorScheme.colorInactive }
        if (widget.colorScheme.colorError.isNotBlank()) colorScheme = colorScheme.also { it.colorError = widget.colorScheme.colorError }
        return this
    }

    /**
     * ONE_DAY_IN_MILLI, the largest, is 86400000 and still fits in Int.
     */
    companion object {
        const val ONE_SEC_IN_MILLI = 1000
        const val ONE_MIN_IN_MILLI = 60 * ONE_SEC_IN_MILLI //60000
        const val ONE_HOUR_IN_MILLI = 60 * ONE_MIN_IN_MILLI //3600000
        const val ONE_DAY_IN_MILLI = 24 * ONE_HOUR_IN_MILLI //86400000
    }
}
