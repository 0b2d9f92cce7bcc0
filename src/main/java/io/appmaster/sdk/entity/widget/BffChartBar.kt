/*
 * Models a bar chart widget whose serialized fields are all nullable, exposed through non-null
 * properties that fall back to defaults when a field is absent. mergeAll overlays another instance
 * onto this one in place, first through mergeStyle and then through mergeParameters, and returns
 * this for chaining. An incoming value wins only when it was present or differs from its default,
 * so an incoming default never overwrites a value already set. Setters write the backing field, so
 * an assigned value is serialized even when it equals the default.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.widget.attribute.BffBackground
import io.appmaster.sdk.entity.widget.attribute.BffBorder
import io.appmaster.sdk.entity.widget.attribute.BffFont
import io.appmaster.sdk.entity.widget.attribute.BffShadow
import io.appmaster.sdk.entity.widget.attribute.BffSize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Nullable fields hold the serialized values; the public properties below supply defaults.
@Serializable
data class BffChartBar(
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
    private var _displayOptions: HashMap<BffBarChartDisplayOptions, Boolean?>? = null,

    @SerialName("x_axis_value_type")
    private var _xAxisValueType: Int? = null,

    @SerialName("x_axis_label_angle")
    private var _xAxisLabelAngle: Int? = null,

    @SerialName("legend_values")
    private var _legendValues: List<String>? = null,

    @SerialName("chart_direction")
    private var _chartDirection: BffChartDirection? = null,

    @SerialName("labels_precision")
    private var _labelsPrecision: Int? = null,

    @SerialName("values_on_chart")
    private var _valuesOnChart: BffValuesOnChart? = null,

    @SerialName("legend_position")
    private var _legendPosition: BffLegendPosition? = null,

    @SerialName("x_axis_label")
    private var _xAxisLabel: String? = null,

    @SerialName("x_axis_value_field_id")
    private var _xAxisValueFieldId: String? = null,

    @SerialName("y_axis_label")
    private var _yAxisLabel: String? = null,

    @SerialName("bars")
    private var _bars: List<BffChartFields>? = null,

    @SerialName("text")
    private var _text: BffInputTextFonts? = null
) : BffBaseWidget<BffChartBar>() {

    // Both steps mutate this; mergeStyle touches only height and padding, which mergeParameters
    // never writes, so neither step overwrites the other's fields.
    override fun mergeAll(widget: BffChartBar): BffChartBar {
        return this
            .mergeStyle(widget)
            .mergeParameters(widget)
    }

    override fun mergeParameters(widget: BffChartBar): BffChartBar {
        // Width, margin, background and border are tested on the raw field, so an explicitly
        // serialized default still overwrites; later fields are compared against their default
        // instead.
        widget._width?.let { this.width = widget.width }
        widget._margin?.let { this.margin = widget.margin }
        // Blank counts as unset, so merging can never clear a title back to blank.
        if (widget.title.isNotBlank()) this.title = widget.title
        widget._background?.let { this.background = widget.background }
        // Border is merged rather than replaced: a copy of this border (a fresh default when
        // unset) absorbs the incoming border through merge.
        widget._border?.let { this.border = this.border.copy().merge(widget.border) }
        // Replaced only when unequal to a newly built BffShadow(), the same value the getter
        // yields when the field is absent.
        if (widget.shadow != BffShadow()) this.shadow = widget.shadow

        if (widget.displayOptions.isNotEmpty()) {
            // The getter returns a fresh map while the field is null, so the backing map must
            // exist first or the writes below would be lost.
            if (this._displayOptions == null) {
                this._displayOptions = HashMap()
            }

            // Null incoming values are skipped and never clear an entry: this {A:true} merged with
            // {A:false, B:null} gives {A:false}.
            widget.displayOptions.keys.forEach { key ->
                widget.displayOptions[key]?.let { displayOption ->
                    if (this.displayOptions[key] != displayOption) {
                        this.displayOptions[key] = displayOption
                    }
                }
            }
        }

        // Zero means unset here, as does a non-positive angle on the next line, so merging cannot
        // reset these fields to zero.
        if (widget.xAxisValueType != 0) this.xAxisValueType = widget.xAxisValueType
        if (widget.xAxisLabelAngle > 0) this.xAxisLabelAngle = widget.xAxisLabelAngle
        // Lists replace the existing list whole rather than being appended; an empty incoming list
        // leaves this one as is.
        if (widget.legendValues.isNotEmpty()) this.legendValues = widget.legendValues
        if (widget.chartDirection != BffChartDirection.DEFAULT) this.chartDirection = widget.chartDirection
        if (widget.labelsPrecision != 0) this.labelsPrecision = widget.labelsPrecision
        if (widget.valuesOnChart != BffValuesOnChart.NONE) this.valuesOnChart = widget.valuesOnChart
        if (widget.legendPosition != BffLegendPosition.DEFAULT) this.legendPosition = widget.legendPosition
        if (widget.xAxisLabel.isNotBlank()) this.xAxisLabel = widget.xAxisLabel
        if (widget.yAxisLabel.isNotBlank()) this.yAxisLabel = widget.yAxisLabel
        if (widget.bars.isNotEmpty()) this.bars = widget.bars
        if (widget.xAxisValueFieldId.isNotBlank()) this.xAxisValueFieldId = widget.xAxisValueFieldId

        return this
    }

    override fun mergeStyle(widget: BffChartBar): BffChartBar {
        // Copies height and padding only when the incoming widget actually carried them.
        widget._height?.let { this.height = widget.height }
        widget._padding?.let { this.padding = widget.padding }
        return this
    }

    // Defaults returned by these getters are not stored, so reading a property never changes what
    // gets serialized.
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

    var title: String
        get() = _title ?: ""
        set(value) {
            _title = value
        }

    // While unset, each read returns a new map, so inserting into it without first assigning the
    // property has no lasting effect.
    var displayOptions: HashMap<BffBarChartDisplayOptions, Boolean?>
        get() = _displayOptions ?: HashMap()
        set(value) {
            _displayOptions = value
        }

    var xAxisValueType: Int
        get() = _xAxisValueType ?: 0
        set(value) {
            _xAxisValueType = value
        }

    var xAxisLabelAngle: Int
        get() = _xAxisLabelAngle ?: 0
        set(value) {
            _xAxisLabelAngle = value
        }

    var legendValues: List<String>
        get() = _legendValues ?: arrayListOf()
        set(value) {
            _legendValues = value
        }

    var chartDirection: BffChartDirection
        get() = _chartDirection ?: BffChartDirection.DEFAULT
        set(value) {
            _chartDirection = value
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

    var legendPosition: BffLegendPosition
        get() = _legendPosition ?: BffLegendPosition.DEFAULT
        set(value) {
            _legendPosition = value
        }

    var xAxisLabel: String
        get() = _xAxisLabel ?: ""
        set(value) {
            _xAxisLabel = value
        }

    var xAxisValueFieldId: String
        get() = _xAxisValueFieldId ?: ""
        set(value) {
            _xAxisValueFieldId = value
        }

    var yAxisLabel: String
        get() = _yAxisLabel ?: ""
        set(value) {
            _yAxisLabel = value
        }

    var bars: List<BffChartFields>
        get() = _bars ?: arrayListOf()
        set(value) {
            _bars = value
        }

    var text: BffInputTextFonts
        get() = _text ?: BffInputTextFonts(BffFont(_size = 16, _weight = 500, _color = "#000000"))
        set(value) {
            _text = value
        }
}
