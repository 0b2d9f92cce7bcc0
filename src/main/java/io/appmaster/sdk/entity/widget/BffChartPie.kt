/*
 * Describes a pie chart widget whose settings are read and written through kotlinx.serialization
 * under the JSON names on the private nullable constructor fields. Each public property reads its
 * field and substitutes a default when the field is null, and its setter writes the field.
 * mergeStyle and mergeParameters overlay another instance's values onto this one in place and
 * return this. Because getters never store the defaults they return, a null field is how the
 * merges tell that a value was never set.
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
 * All fields default to null so a key missing from the input stays null rather than taking a
 * value, which keeps unset distinct from set-to-default.
 */
@Serializable
data class BffChartPie(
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
    private var _displayOptions: HashMap<BffPieChartDisplayOptions, Boolean?>? = null,
    @SerialName("chart_direction")
    private var _chartDirection: BffChartDirection? = null,
    @SerialName("initial_radius")
    private var _initialRadius: Float? = null,
    @SerialName("labels_precision")
    private var _labelsPrecision: Int? = null,
    @SerialName("values_on_chart")
    private var _valuesOnChart: BffValuesOnChart? = null,
    @SerialName("values_position")
    private var _valuesPosition: BffValuesPosition? = null,
    @SerialName("legend_position")
    private var _legendPosition: BffLegendPosition? = null,
    @SerialName("x_axis_value_field_id")
    private var _xAxisValueFieldId: String? = null,
    @SerialName("y_axis_value_field_id")
    private var _yAxisValueFieldId: String? = null,
    @SerialName("x_axis_value_type")
    private var _xAxisValueType: Int? = null,
    @SerialName("y_axis_value_type")
    private var _yAxisValueType: Int? = null,
    @SerialName("text")
    private var _text: BffInputTextFonts? = null,
) : BffBaseWidget<BffChartPie>() {
    // When unset, each read returns a new BffSize, so changing that returned object is not kept;
    // assign the property instead.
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
    var title: String
        get() = _title ?: ""
        set(value) {
            _title = value
        }
    // When unset, the getter returns a new empty map on every read, so entries put into it are
    // lost unless the backing field is assigned first.
    var displayOptions: HashMap<BffPieChartDisplayOptions, Boolean?>
        get() = _displayOptions ?: hashMapOf()
        set(value) {
            _displayOptions = value
        }
    var chartDirection: BffChartDirection
        get() = _chartDirection ?: BffChartDirection.DEFAULT
        set(value) {
            _chartDirection = value
        }
    var initialRadius: Float
        get() = _initialRadius ?: 0f
        set(value) {
            _initialRadius = value
        }
    var xAxisValueFieldId: String
        get() = _xAxisValueFieldId ?: ""
        set(value) {
            _xAxisValueFieldId = value
        }
    var yAxisValueFieldId: String
        get() = _yAxisValueFieldId ?: ""
        set(value) {
            _yAxisValueFieldId = value
        }
    var xAxisValueType: Int
        get() = _xAxisValueType ?: 0
        set(value) {
            _xAxisValueType = value
        }
    var yAxisValueType: Int
        get() = _yAxisValueType ?: 0
        set(value) {
            _yAxisValueType = value
        }
    var labelsPrecision: Int
        get() = _labelsPrecision ?: 0
        set(value) {
            _labelsPrecision = value
        }
    var valuesOnChart: BffValuesOnChart
        get() = _valuesOnChart ?: BffValuesOnChart.NONE
        set(value) {
            _valuesOnChart = value
        }
    var valuesPosition: BffValuesPosition
        get() = _valuesPosition ?: BffValuesPosition.INSIDE
        set(value) {
            _valuesPosition = value
        }
    var legendPosition: BffLegendPosition
        get() = _legendPosition ?: BffLegendPosition.DEFAULT
        set(value) {
            _legendPosition = value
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
    var shadow: BffShadow
        get() = _shadow ?: BffShadow()
        set(value) {
            _shadow = value
        }

    // Falls back to a 16 size, 500 weight, black font.
    var text: BffInputTextFonts
        get() = _text ?: BffInputTextFonts(BffFont(null, 16, 500, "#000000"))
        set(value) {
            _text = value
        }

    // Tests the source's backing fields rather than its getters, so a source value that was set
    // explicitly is copied even when it equals the default.
    override fun mergeStyle(widget: BffChartPie): BffChartPie {
        return this.apply {
            widget._height?.let {
                height = widget.height
            }
            widget._padding?.let {
                padding = widget.padding
            }
        }
    }

    // Copies width, margin, background and border when the source's field is non-null, but copies
    // the other values only when the source's getter differs from the default. So a source
    // explicitly set to a default, such as labelsPrecision 0 or chartDirection DEFAULT, cannot
    // reset a non-default value on this widget.
    override fun mergeParameters(widget: BffChartPie): BffChartPie {
        return this.apply {
            widget._width?.let {
                width = widget.width
            }
            widget._margin?.let {
                margin = widget.margin
            }
            // A whitespace-only title counts as blank and leaves the current title unchanged.
            if (widget.title.isNotBlank()) {
                title = widget.title
            }
            widget._background?.let {
                background = widget.background
            }
            widget._border?.let {
                // The result of merge called on border.copy() is assigned, rather than merge being
                // called on the stored border.
                border =
                    border.copy().merge(widget.border)
            }
            // Relies on BffShadow equality: a source shadow equal to a freshly built BffShadow()
            // is treated as unset.
            if (widget.shadow != BffShadow()) {
                shadow = widget.shadow
            }
            if (widget.displayOptions.isNotEmpty()) {
                // This must run before the loop, because displayOptions would otherwise return a
                // temporary map and the writes below would be discarded.
                if (this._displayOptions == null) this._displayOptions = hashMapOf()
                // Only non-null source entries are copied, and keys missing from the source are
                // kept. Example: this {A: true} merged with source {A: null, B: false} gives {A:
                // true, B: false}.
                widget.displayOptions.keys.forEach { key ->
                    widget.displayOptions[key]?.let { sourceBoolean ->
                        if (displayOptions[key] != sourceBoolean) {
                            // The inequality check only skips rewriting a value that is already
                            // equal, so the result is the same as an unconditional put.
                            displayOptions[key] = sourceBoolean
                        }
                    }
                }
            }
            if (widget.chartDirection != BffChartDirection.DEFAULT) {
                chartDirection = widget.chartDirection
            }
            // Zero and negative radii are ignored, so only a positive source radius replaces the
            // current one.
            if (widget.initialRadius > 0f) {
                initialRadius = widget.initialRadius
            }
            if (widget.valuesPosition != BffValuesPosition.INSIDE) {
                valuesPosition = widget.valuesPosition
            }
            if (widget.labelsPrecision != 0) {
                labelsPrecision = widget.labelsPrecision
            }
            if (widget.valuesOnChart != BffValuesOnChart.NONE) {
                valuesOnChart = widget.valuesOnChart
            }
            if (widget.legendPosition != BffLegendPosition.DEFAULT) {
                legendPosition = widget.legendPosition
            }
            // Zero is treated as unset for both value types, so a source type of 0 never
            // overrides.
            if (widget.xAxisValueType != 0) {
                xAxisValueType = widget.xAxisValueType
            }
            if (widget.yAxisValueType != 0) {
                yAxisValueType = widget.yAxisValueType
            }
            // As with title, blank field ids are skipped and the current id is kept.
            if (widget.xAxisValueFieldId.isNotBlank()) {
                xAxisValueFieldId = widget.xAxisValueFieldId
            }
            if (widget.yAxisValueFieldId.isNotBlank()) {
                yAxisValueFieldId = widget.yAxisValueFieldId
            }

        }
    }

    // Both steps mutate and return the same receiver. mergeStyle touches only height and padding,
    // which mergeParameters never writes, so the order of the two calls does not change the
    // result.
    override fun mergeAll(widget: BffChartPie): BffChartPie {
        return mergeStyle(widget).mergeParameters(widget)
    }
}
