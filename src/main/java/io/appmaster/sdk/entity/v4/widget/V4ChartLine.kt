/*
 * Holds the settings of a line-chart widget as nullable fields that kotlinx.serialization reads
 * and writes under snake_case keys, so a key missing from the payload leaves its field null.
 * Public properties sit over those fields: a read turns null into a fixed default, and any write
 * makes the field non-null. merge and mergeIfNull treat null as "not set". merge copies every set
 * field of another V4ChartLine over this one, mergeIfNull copies only into fields that are still
 * null, and both then hand on to V4BaseWidget. isEqual compares the stored fields and then the
 * base widget's state.
 */
package io.appmaster.sdk.entity.v4.widget

import io.appmaster.sdk.entity.v4.widget.attribute.V4Font
import io.appmaster.sdk.entity.v4.widget.attribute.V4Size
import io.appmaster.sdk.entity.widget.BffChartFields
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every constructor field is private, nullable and null by default, and that null is what merge
 * and mergeIfNull test, so the public properties below cannot tell whether a value was set.
 */
@Serializable
data class V4ChartLine(
    @SerialName("x_axis_label")
    private var _xAxisLabel: String? = null,
    @SerialName("x_axis_value")
    private var _xAxisValue: String? = null,
    @SerialName("x_axis_label_angle")
    private var _xAxisLabelAngle: Int? = null,
    @SerialName("y_axis_label")
    private var _yAxisLabel: String? = null,
    @SerialName("chart_grid_color")
    private var _chartGridColor: String? = null,
    @SerialName("legend_visible")
    private var _legendVisible: Boolean? = null,
    @SerialName("legend_columns")
    private var _legendColumns: Int? = null,

    @SerialName("line_type2")
    private var _lineType: V4ChartLineType? = null,
    @SerialName("chart_border_style2")
    private var _chartBorderStyle: V4LineChartBorderStyle? = null,
    @SerialName("chart_border_width2")
    private var _chartBorderWidth: Int? = null,

    @SerialName("legend_position")
    private var _legendPosition: V4ChartLegendPosition? = null,
    @SerialName("legend_align")
    private var _legendAlign: V4ChartLegendAlignment? = null,
    @SerialName("legend_max_width")
    private var _legendMaxWidth: V4Size? = null,
    @SerialName("legend_point_style")
    private var _legendPointStyle: V4ChartLegendPointStyle? = null,
    @SerialName("legend_point_size")
    private var _legendPointSize: Int? = null,

    @SerialName("axis_title_font")
    private var _axisTitleFont: V4Font? = null,
    @SerialName("axis_label_font")
    private var _axisLabelFont: V4Font? = null,

    @SerialName("smooth_lines")
    private var _smoothLines: Boolean? = null,

    @SerialName("tooltip")
    private var _tooltip: Boolean? = null,
    @SerialName("show_y_axis_title")
    private var _showYAxisTitle: Boolean? = null,
    @SerialName("show_x_axis_title")
    private var _showXAxisTitle: Boolean? = null,
    @SerialName("one_line_legend_labels")
    private var _oneLineLegendLabels: Boolean? = null,
    @SerialName("show_chart_points")
    private var _showChartPoints: Boolean? = null,
    @SerialName("show_chart_area")
    private var _showChartArea: Boolean? = null,


    @SerialName("y_axis_value")
    private var _yAxisValue: List<BffChartFields>? = null,
    @SerialName("model_id")
    private var _modelId: String? = null
) : V4BaseWidget() {

    // An unset label reads as an empty string. Any write stores a non-null String, so after a
    // write the field counts as set even when it is empty, and a merge from this widget will then
    // copy the empty string.
    var xAxisLabel: String
        get() = _xAxisLabel ?: ""
        set(value) {
            _xAxisLabel = value
        }

    var xAxisValue: String
        get() = _xAxisValue ?: ""
        set(value) {
            _xAxisValue = value
        }

    var xAxisLabelAngle: Int
        get() = _xAxisLabelAngle ?: 0
        set(value) {
            _xAxisLabelAngle = value
        }

    var yAxisLabel: String
        get() = _yAxisLabel ?: ""
        set(value) {
            _yAxisLabel = value
        }

    var chartGridColor: String
        get() = _chartGridColor ?: ""
        set(value) {
            _chartGridColor = value
        }

    var legendVisible: Boolean
        get() = _legendVisible ?: false
        set(value) {
            _legendVisible = value
        }

    // An unset column count reads as 1, not 0. A widget built with no arguments reports
    // legendColumns 1 while _legendColumns stays null; writing 1 back makes it a set value that
    // merge will carry.
    var legendColumns: Int
        get() = _legendColumns ?: 1
        set(value) {
            _legendColumns = value
        }

    var lineType: V4ChartLineType
        get() = _lineType ?: V4ChartLineType.DEFAULT
        set(value) {
            _lineType = value
        }

    var chartBorderStyle: V4LineChartBorderStyle
        get() = _chartBorderStyle ?: V4LineChartBorderStyle.SOLID
        set(value) {
            _chartBorderStyle = value
        }

    var chartBorderWidth: Int
        get() = _chartBorderWidth ?: 1
        set(value) {
            _chartBorderWidth = value
        }

    var legendPosition: V4ChartLegendPosition
        get() = _legendPosition ?: V4ChartLegendPosition.TOP
        set(value) {
            _legendPosition = value
        }

    var legendAlign: V4ChartLegendAlignment
        get() = _legendAlign ?: V4ChartLegendAlignment.START
        set(value) {
            _legendAlign = value
        }

    // While the field is unset, each read builds a new V4Size() and does not store it, so
    // _legendMaxWidth stays null and changes made to the returned object are not kept here.
    var legendMaxWidth: V4Size
        get() = _legendMaxWidth ?: V4Size()
        set(value) {
            _legendMaxWidth = value
        }

    var legendPointStyle: V4ChartLegendPointStyle
        get() = _legendPointStyle ?: V4ChartLegendPointStyle.CIRCLE
        set(value) {
            _legendPointStyle = value
        }

    var legendPointSize: Int
        get() = _legendPointSize ?: 10
        set(value) {
            _legendPointSize = value
        }

    // Both axis fonts default to size 14 and weight 400 with the same colour string. As with
    // legendMaxWidth, a fresh V4Font is built on each read while the field is null.
    var axisTitleFont: V4Font
        get() = _axisTitleFont
            ?: V4Font(_size = 14, _weight = 400, _color = "#1F2225CC")
        set(value) {
            _axisTitleFont = value
        }

    var axisLabelFont: V4Font
        get() = _axisLabelFont
            ?: V4Font(_size = 14, _weight = 400, _color = "#1F2225CC")
        set(value) {
            _axisLabelFont = value
        }

    var smoothLines: Boolean
        get() = _smoothLines ?: false
        set(value) {
            _smoothLines = value
        }

    var tooltip: Boolean
        get() = _tooltip ?: false
        set(value) {
            _tooltip = value
        }

    var showYAxisTitle: Boolean
        get() = _showYAxisTitle ?: false
        set(value) {
            _showYAxisTitle = value
        }

    var showXAxisTitle: Boolean
        get() = _showXAxisTitle ?: false
        set(value) {
            _showXAxisTitle = value
        }

    // Read and written through _oneLineLegendLabels.
    var oneLineLegendLabels: Boolean
        get() = _oneLineLegendLabels ?: false
        set(value) {
            _oneLineLegendLabels = value
        }

    var showChartPoints: Boolean
        get() = _showChartPoints ?: false
        set(value) {
            _showChartPoints = value
        }

    var showChartArea: Boolean
        get() = _showChartArea ?: false
        set(value) {
            _showChartArea = value
        }

    // While unset, this returns a new empty list on every call and never stores it, so items added
    // to that list are lost; assign a list to keep them. An assigned list is held by reference.
    var yAxisValue: List<BffChartFields>
        get() = _yAxisValue ?: mutableListOf()
        set(value) {
            _yAxisValue = value
        }

    var modelId: String
        get() = _modelId ?: ""
        set(value) {
            _modelId = value
        }


    // The cast means that any other widget type throws ClassCastException before a field changes.
    // Each non-null field of the argument replaces this one's, and null fields in the argument
    // leave this widget untouched. After the null check, the public getter yields the stored value
    // and not the default. Lists and fonts are assigned by reference, so both widgets share them
    // afterwards.
    override fun merge(widget: V4BaseWidget): V4BaseWidget {
        val entity = widget as V4ChartLine

        // For example, if this widget has _legendColumns 3 and the argument has 2, the result is
        // 2; if the argument's is null, 3 remains.
        if (entity._xAxisLabel != null) this._xAxisLabel = entity.xAxisLabel
        if (entity._xAxisValue != null) this._xAxisValue = entity.xAxisValue
        if (entity._xAxisLabelAngle != null) this._xAxisLabelAngle = entity.xAxisLabelAngle
        if (entity._yAxisLabel != null) this._yAxisLabel = entity.yAxisLabel
        if (entity._chartGridColor != null) this._chartGridColor = entity.chartGridColor
        if (entity._legendVisible != null) this._legendVisible = entity.legendVisible
        if (entity._legendColumns != null) this._legendColumns = entity.legendColumns
        if (entity._lineType != null) this._lineType = entity.lineType
        if (entity._chartBorderStyle != null) this._chartBorderStyle = entity.chartBorderStyle
        if (entity._chartBorderWidth != null) this._chartBorderWidth = entity.chartBorderWidth
        if (entity._showChartPoints != null) this._showChartPoints = entity.showChartPoints
        if (entity._showChartArea != null) this._showChartArea = entity.showChartArea
        if (entity._legendPosition != null) this._legendPosition = entity.legendPosition
        if (entity._legendAlign != null) this._legendAlign = entity.legendAlign
        if (entity._legendMaxWidth != null) this._legendMaxWidth = entity.legendMaxWidth
        if (entity._legendPointStyle != null) this._legendPointStyle = entity.legendPointStyle
        if (entity._legendPointSize != null) this._legendPointSize = entity.legendPointSize
        if (entity._axisTitleFont != null) this._axisTitleFont = entity.axisTitleFont
        if (entity._axisLabelFont != null) this._axisLabelFont = entity.axisLabelFont
        if (entity._smoothLines != null) this._smoothLines = entity.smoothLines
        if (entity._tooltip != null) this._tooltip = entity.tooltip
        if (entity._showYAxisTitle != null) this._showYAxisTitle = entity.showYAxisTitle
        if (entity._showXAxisTitle != null) this._showXAxisTitle = entity.showXAxisTitle
        if (entity._oneLineLegendLabels != null) this._oneLineLegendLabels = entity.oneLineLegendLabels
        if (entity._yAxisValue != null) this._yAxisValue = entity.yAxisValue
        if (entity._modelId != null) this._modelId = entity.modelId

        // Base fields are merged after this class's own fields, and the caller receives the value
        // that the base merge returns.
        return super.merge(widget)
    }

    // Fills only gaps: a field is copied when this one is null and the argument's is not, so a
    // value already set here wins even when it equals a default. With this._tooltip null and the
    // argument's false, tooltip becomes an explicit false; with this._tooltip true, it stays true.
    // The cast works as in merge.
    override fun mergeIfNull(widget: V4BaseWidget): V4BaseWidget {
        val entity = widget as V4ChartLine

        if (this._xAxisLabel == null && entity._xAxisLabel != null) this._xAxisLabel = entity.xAxisLabel
        if (this._xAxisValue == null && entity._xAxisValue != null) this._xAxisValue = entity.xAxisValue
        if (this._xAxisLabelAngle == null && entity._xAxisLabelAngle != null) this._xAxisLabelAngle = entity.xAxisLabelAngle
        if (this._yAxisLabel == null && entity._yAxisLabel != null) this._yAxisLabel = entity.yAxisLabel
        if (this._chartGridColor == null && entity._chartGridColor != null) this._chartGridColor = entity.chartGridColor
        if (this._legendVisible == null && entity._legendVisible != null) this._legendVisible = entity.legendVisible
        if (this._legendColumns == null && entity._legendColumns != null) this._legendColumns = entity.legendColumns
        if (this._lineType == null && entity._lineType != null) this._lineType = entity.lineType
        if (this._chartBorderStyle == null && entity._chartBorderStyle != null) this._chartBorderStyle = entity.chartBorderStyle
        if (this._chartBorderWidth == null && entity._chartBorderWidth != null) this._chartBorderWidth = entity.chartBorderWidth
        if (this._showChartPoints == null && entity._showChartPoints != null) this._showChartPoints = entity.showChartPoints
        if (this._showChartArea == null && entity._showChartArea != null) this._showChartArea = entity.showChartArea
        if (this._legendPosition == null && entity._legendPosition != null) this._legendPosition = entity.legendPosition
        if (this._legendAlign == null && entity._legendAlign != null) this._legendAlign = entity.legendAlign
        if (this._legendMaxWidth == null && entity._legendMaxWidth != null) this._legendMaxWidth = entity.legendMaxWidth
        if (this._legendPointStyle == null && entity._legendPointStyle != null) this._legendPointStyle = entity.legendPointStyle
        if (this._legendPointSize == null && entity._legendPointSize != null) this._legendPointSize = entity.legendPointSize
        if (this._axisTitleFont == null && entity._axisTitleFont != null) this._axisTitleFont = entity.axisTitleFont
        if (this._axisLabelFont == null && entity._axisLabelFont != null) this._axisLabelFont = entity.axisLabelFont
        if (this._smoothLines == null && entity._smoothLines != null) this._smoothLines = entity.smoothLines
        if (this._tooltip == null && entity._tooltip != null) this._tooltip = entity.tooltip
        if (this._showYAxisTitle == null && entity._showYAxisTitle != null) this._showYAxisTitle = entity.showYAxisTitle
        if (this._showXAxisTitle == null && entity._showXAxisTitle != null) this._showXAxisTitle = entity.showXAxisTitle
        if (this._oneLineLegendLabels == null && entity._oneLineLegendLabels != null) this._oneLineLegendLabels = entity.oneLineLegendLabels
        if (this._yAxisValue == null && entity._yAxisValue != null) this._yAxisValue = entity.yAxisValue
        if (this._modelId == null && entity._modelId != null) this._modelId = entity.modelId

        return super.mergeIfNull(widget)
    }

    // The cast binds before ==, so an argument that is not a V4ChartLine throws instead of
    // returning false. Data-class equality compares the fields as stored, so a null field and one
    // set to its default differ: _legendColumns null and _legendColumns 1 are unequal even though
    // both read as 1. super.isEqual runs only when these fields match.
    override fun isEqual(widget: V4BaseWidget): Boolean {
        return widget as V4ChartLine == this && super.isEqual(widget)
    }

}
