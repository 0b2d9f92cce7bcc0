/*
 * Describes a circular progress bar widget that is serialized with kotlinx.serialization, storing
 * each setting as a nullable backing field under its wire name. Public properties read those
 * fields and return a fixed default when a field is null, so callers never see null. mergeAll
 * overlays another instance onto this one: mergeStyle runs first, then mergeParameters copies each
 * incoming setting that counts as set. Merging mutates and returns the receiver, which lets calls
 * be chained.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.widget.attribute.BffBackground
import io.appmaster.sdk.entity.widget.attribute.BffFont
import io.appmaster.sdk.entity.widget.attribute.BffGradient
import io.appmaster.sdk.entity.widget.attribute.BffSize

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only the underscored constructor fields are serialized, so a missing key decodes as null and an
 * unset property is left out of the state that mergeParameters and toString look at.
 */
@Serializable
data class BffCircularProgressBar(
    @SerialName("width")
    private var _width: BffSize? = null,
    @SerialName("height")
    private var _height: BffSize? = null,
    @SerialName("margin")
    private var _margin: List<Int>? = null,
    @SerialName("background")
    private var _background: BffBackground? = null,
    @SerialName("bar_color")
    private var _barColor: BffBarColor? = null,
    @SerialName("min_value")
    private var _minValue: Int? = null,
    @SerialName("max_value")
    private var _maxValue: Int? = null,
    @SerialName("value")
    private var _value: Int? = null,
    @SerialName("stroke_width")
    private var _strokeWidth: Int? = null,
    @SerialName("label")
    private var _label: String? = null,
    @SerialName("label_width")
    private var _labelWidth: BffSize? = null,
    @SerialName("font")
    private var _font: BffFont? = null,
    @SerialName("show_value")
    private var _showValue: Boolean? = null,
    @SerialName("value_type")
    private var _valueType: BffProgressBarValueType? = null,
    @SerialName("legend_direction")
    private var _legendDirection: BffCircleProgressBarLegendDirection? = null,
    @SerialName("clickable")
    private var _clickable: Boolean? = null,
) : BffBaseWidget<BffCircularProgressBar>() {

    /**
     * Every getter in this class follows the same pattern: it returns the backing field, or a
     * freshly built default when the field is null. Each setter writes the backing field directly.
     */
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
     * The default is four zeros, one entry per side.
     */
    var margin: List<Int>
        get() = _margin ?: listOf(0, 0, 0, 0)
        set(value) {
            _margin = value
        }

    var background: BffBackground
        get() = _background ?: BffBackground()
        set(value) {
            _background = value
        }

    var barColor: BffBarColor
        get() = _barColor ?: BffBarColor()
        set(value) {
            _barColor = value
        }

    var minValue: Int
        get() = _minValue ?: 0
        set(value) {
            _minValue = value
        }

    // Never less than 1.
    var maxValue: Int
        get() = (_maxValue ?: 100).coerceAtLeast(1)
        set(value) {
            // The raw value is stored as given, so 0 or a negative number survives serialization,
            // but reads through the getter still return at least 1.
            _maxValue = value
        }

    var value: Int
        get() = _value ?: 0
        set(value) {
            _value = value
        }

    var strokeWidth: Int
        get() = _strokeWidth ?: 0
        set(value) {
            _strokeWidth = value
        }

    var label: String
        get() = _label ?: ""
        set(value) {
            _label = value
        }

    var labelWidth: BffSize
        get() = _labelWidth ?: BffSize()
        set(value) {
            _labelWidth = value
        }

    var font: BffFont
        get() = _font ?: BffFont()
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

    var legendDirection: BffCircleProgressBarLegendDirection
        get() = _legendDirection ?: BffCircleProgressBarLegendDirection.CIRCLE
        set(value) {
            _legendDirection = value
        }

    var clickable: Boolean
        get() = _clickable ?: false
        set(value) {
            _clickable = value
        }

    /**
     * Does not change anything and returns the receiver, so mergeAll effectively applies only
     * mergeParameters.
     */
    override fun mergeStyle(
        widget: BffCircularProgressBar
    ): BffCircularProgressBar {
        // do nothing.

        return this
    }

    override fun mergeAll(
        widget: BffCircularProgressBar
    ): BffCircularProgressBar {
        return this.mergeStyle(widget).mergeParameters(widget)
    }

    /**
     * Copies a field from widget only when it is set. For width, height and margin, set means the
     * backing field is non-null. For every other field it compares the public getter's value with
     * its default, so an explicit default in widget never overrides this.
     */
    override fun mergeParameters(
        widget: BffCircularProgressBar
    ): BffCircularProgressBar {
        if (widget._width != null) this.width = widget.width
        if (widget._height != null) this.height = widget.height
        if (widget._margin != null) this.margin = widget.margin
        // Because the getters are compared, a widget with _minValue = 0 leaves this.minValue
        // unchanged. A widget with _maxValue = 0 reads as 1 (not 100), so this.maxValue becomes 1.
        if (widget.minValue != 0) this.minValue = widget.minValue
        if (widget.maxValue != 100) this.maxValue = widget.maxValue
        if (widget.value != 0) this.value = widget.value
        // The also block mutates this.background in place. If _background was null, the getter
        // builds a new BffBackground, gets the colour, and the assignment stores it in
        // _background. The next two lines each reread the stored object, so colour, gradient and
        // image accumulate on the same instance.
        if (widget.background.color.isNotBlank()) this.background = this.background.also { it.color = widget.background.color }
        if (widget.background.gradient != BffGradient()) this.background = this.background.also { it.gradient = widget.background.gradient }
        if (widget.background.image.isNotBlank()) this.background = this.background.also { it.image = widget.background.image }
        // Only positive widths are copied, so 0 or a negative incoming value keeps the current
        // stroke width.
        if (widget.strokeWidth > 0) this.strokeWidth = widget.strokeWidth
        if (widget.label.isNotBlank()) this.label = widget.label
        if (!widget.labelWidth.isEmpty) this.labelWidth = widget.labelWidth
        // Relies on equals against a freshly constructed BffFont to tell whether the incoming font
        // was changed.
        if (widget.font != BffFont()) this.font = widget.font
        // A true value can be merged in, but false never overrides true. The same holds for
        // clickable below.
        if (widget.showValue) this.showValue = widget.showValue
        if (widget.valueType != BffProgressBarValueType.NONE) this.valueType = widget.valueType
        if (widget.legendDirection != BffCircleProgressBarLegendDirection.CIRCLE) this.legendDirection = widget.legendDirection
        if (widget.clickable) this.clickable = widget.clickable
        return this
    }

    /**
     * Prints the raw backing fields, so unset values show as null instead of their getter
     * defaults.
     */
    override fun toString(): String {
        return "BffCircularProgressBar(" +
                "_width=${_width}, " +
                "_height=${_height}, " +
                "_margin=${_margin}, " +
                "_background=${_background}, " +
                "_barColor=${_barColor}, " +
                "_minValue=${_minValue}, " +
                "_maxValue=${_maxValue}, " +
                "_value=${_value}, " +
                "_strokeWidth=${_strokeWidth}, " +
                "_label=${_label}, " +
                "_labelWidth=${_labelWidth}, " +
                "_font=${_font}, " +
                "_showValue=${_showValue}, " +
                "_valueType=${_valueType}, " +
                "_legendDirection=${_legendDirection}, " +
                "_clickable=${_clickable})"
    }
}
