/*
 * Holds the settings of a line chart widget as a serializable record and layers one such record
 * over another. Each setting lives in a private nullable field under its JSON key; public getters
 * turn null into a default, and setters store what they are given. mergeAll runs mergeStyle, which
 * copies height and padding, then mergeParameters, which copies width, margin and most other
 * settings the other widget has set, so the receiver is changed and returned.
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
 * The constructor parameters are the only stored state, so they alone decide what is serialized
 * and what equality and copy compare. Each defaults to null, so a key absent from the input
 * decodes as null.
 */
@Serializable
data class BffChartLine(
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

    @SerialName("title")
    private var _title: String? = null,

    @SerialName("display_options")
    private var _displayOptions: HashMap<BffLineChartDisplayOptions, Boolean?>? = null,

    @SerialName("line_width")
    private var _lineWidth: Int? = null,

    @SerialName("x_axis_value_type")
    private var _xAxisValueType: Int? = null,

    @SerialName("x_axis_label_angle")
    private var _xAxisLabelAngle: Int? = null,

    @SerialName("max_points")
    private var _maxPoints: Int? = null,

    @SerialName("legend_values")
    private var _legendValues: List<String>? = null,

    @SerialName("legend_position")
    private var _legendPosition: BffLegendPosition? = null,

    @SerialName("x_axis_label")
    private var _xAxisLabel: String? = null,

    @SerialName("x_axis_value_field_id")
    private var _xAxisValueFieldId: String? = null,

    @SerialName("y_axis_label")
    private var _yAxisLabel: String? = null,

    @SerialName("lines")
    private var _lines: List<BffChartFields>? = null,

    @SerialName("text")
    private var _text: BffInputTextFonts? = null

) : BffBaseWidget<BffChartLine>() {
    // Each getter builds a new default object when its field is null, so changes made to such a
    // returned object are not kept; use the setter instead.
    val background: BffBackground get() {
        return _background ?: BffBackground()
    }

    val border: BffBorder get() {
        return _border ?: BffBorder()
    }

    val displayOptions: HashMap<BffLineChartDisplayOptions, Boolean?> get() {
        return _displayOptions ?: hashMapOf()
    }

    val height: BffSize get() {
        return _height ?: BffSize()
    }

    val legendPosition: BffLegendPosition get() {
        return _legendPosition ?: BffLegendPosition.DEFAULT
    }

    val legendValues: List<String> get() {
        return _legendValues ?: arrayListOf()
    }

    val lineWidth: Int get() {
        return _lineWidth ?: 0
    }

    val lines: List<BffChartFields> get() {
        return _lines ?: arrayListOf()
    }

    val margin: List<Int> get() {
        return _margin ?: emptyIntList
    }

    val maxPoints: Int get() {
        return _maxPoints ?: 0
    }

    val padding: List<Int> get() {
        return _padding ?: emptyIntList
    }

    val shadow: BffShadow get() {
        return _shadow ?: BffShadow()
    }

    val text: BffInputTextFonts get() {
        // Unlike the other getters, this fallback is a filled-in font rather than an empty object,
        // and it is built anew on every call.
        return _text ?: BffInputTextFonts(BffFont(null, 16, 500, "#000000"))
    }

    val title: String get() {
        return _title ?: ""
    }

    val width: BffSize get() {
        return _width ?: BffSize()
    }

    val xAxisLabel: String get() {
        return _xAxisLabel ?: ""
    }

    val xAxisLabelAngle: Int get() {
        return _xAxisLabelAngle ?: 0
    }

    val xAxisValueFieldId: String get() {
        return _xAxisValueFieldId ?: ""
    }

    val xAxisValueType: Int get() {
        return _xAxisValueType ?: 0
    }

    val yAxisLabel: String get() {
        return _yAxisLabel ?: ""
    }

    // Setters keep the reference they receive, so a list or map passed in stays shared with the
    // caller.
    fun setBackground(value: BffBackground) {
        _background = value
    }

    fun setBorder(value: BffBorder) {
        _border = value
    }

    // mergeParameters later writes into this map in place, so a map passed here sees those
    // changes.
    fun setDisplayOptions(value: HashMap<BffLineChartDisplayOptions, Boolean?>) {
        _displayOptions = value
    }

    fun setHeight(value: BffSize) {
        _height = value
    }

    fun setLegendPosition(value: BffLegendPosition) {
        _legendPosition = value
    }

    fun setLegendValues(value: List<String>) {
        _legendValues = value
    }

    fun setLineWidth(value: Int) {
        _lineWidth = value
    }

    fun setLines(value: List<BffChartFields>) {
        _lines = value
    }

    fun setMargin(value: List<Int>) {
        _margin = value
    }

    fun setMaxPoints(value: Int) {
        _maxPoints = value
    }

    fun setPadding(value: List<Int>) {
        _padding = value
    }

    fun setShadow(value: BffShadow) {
        _shadow = value
    }

    fun setText(value: BffInputTextFonts) {
        _text = value
    }

    fun setTitle(value: String) {
        _title = value
    }

    fun setWidth(value: BffSize) {
        _width = value
    }

    fun setXAxisLabel(value: String) {
        _xAxisLabel = value
    }

    fun setXAxisLabelAngle(value: Int) {
        _xAxisLabelAngle = value
    }

    fun setXAxisValueFieldId(value: String) {
        _xAxisValueFieldId = value
    }

    fun setXAxisValueType(value: Int) {
        _xAxisValueType = value
    }

    fun setYAxisLabel(value: String) {
        _yAxisLabel = value
    }

    // Both steps write into this instance and only read the argument.
    override fun mergeAll(widget: BffChartLine): BffChartLine {
        return mergeStyle(widget).mergeParameters(widget)
    }

    // For width, margin, background and border the raw field must be non-null, so even a stored
    // default is copied. For the rest the getter's value must differ from its default, so merging
    // can never reset a setting here to blank, zero or empty.
    override fun mergeParameters(widget: BffChartLine): BffChartLine {
        widget._width?.let {
            this.setWidth(widget.width)
        }
        widget._margin?.let {
            this.setMargin(widget.margin)
        }
        if (widget.title.isNotBlank()) {
            this.setTitle(widget.title)
        }
        widget._background?.let {
            this.setBackground(widget.background)
        }
        widget._border?.let {
            // The border is combined rather than replaced: a copy of this border, or a fresh
            // default when none is stored, is merged with the other border.
            this.setBorder(this.border.copy().merge(widget.border))
        }
        // Shadow is copied only when it differs from a freshly built default, so an explicitly
        // stored default shadow is ignored.
        if (widget.shadow != BffShadow()) {
            this.setShadow(widget.shadow)
        }
        if (widget.displayOptions.isNotEmpty()) {
            // This must run before the loop. displayOptions returns a fresh map when the
            // field is null, so writes made through it would be lost.
            if (_displayOptions == null) {
                _displayOptions = HashMap()
            }
            // Only keys with a non-null value are copied, and keys absent from the other map keep
            // their value here. Example: this {A=true} with other {A=false, B=null, C=true} gives
            // {A=false, C=true}.
            widget.displayOptions.keys.forEach {
                widget.displayOptions[it]?.let { option -> if (displayOptions[it] != option) displayOptions[it] = option }
            }
        }
        // lineWidth and xAxisLabelAngle must be positive, while xAxisValueType and maxPoints need
        // only be non-zero, so an angle of -45 is dropped but a maxPoints of -1 is copied.
        if (widget.lineWidth > 0) {
            this.setLineWidth(widget.lineWidth)
        }
        if (widget.xAxisValueType != 0) {
            this.setXAxisValueType(widget.xAxisValueType)
        }
        if (widget.xAxisLabelAngle > 0) {
            this.setXAxisLabelAngle(widget.xAxisLabelAngle)
        }
        if (widget.maxPoints != 0) {
            this.setMaxPoints(widget.maxPoints)
        }
        if (widget.legendValues.isNotEmpty()) {
            this.setLegendValues(widget.legendValues)
        }
        if (widget.legendPosition != BffLegendPosition.DEFAULT) {
            this.setLegendPosition(widget.legendPosition)
        }
        if (widget.xAxisLabel.isNotBlank()) {
            this.setXAxisLabel(widget.xAxisLabel)
        }
        if (widget.yAxisLabel.isNotBlank()) {
            this.setYAxisLabel(widget.yAxisLabel)
        }
        // The whole list is replaced rather than extended, and the list stored is the other
        // widget's own instance.
        if (widget.lines.isNotEmpty()) {
            this.setLines(widget.lines)
        }
        if (widget.xAxisValueFieldId.isNotBlank()) {
            this.setXAxisValueFieldId(widget.xAxisValueFieldId)
        }
        return this
    }

    // Height and padding are copied whenever the other widget's field is non-null, even if its
    // value is empty or a default.
    override fun mergeStyle(widget: BffChartLine): BffChartLine {
        widget._height?.let {
            this.setHeight(widget.height)
        }
        widget._padding?.let {
            this.setPadding(widget.padding)
        }
        return this
    }

}
