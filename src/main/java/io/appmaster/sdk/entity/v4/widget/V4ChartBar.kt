/*
 * Holds a bar chart widget's settings as nullable serialized fields, each read through a non-null
 * property that supplies a fallback when the field is absent. The underscored constructor
 * parameters carry the JSON keys, and whether one is null records whether a value was ever given.
 * merge copies every field the other widget set, overwriting this one, while mergeIfNull fills
 * only the fields this widget lacks; both then hand off to the base class. Because every setter
 * stores a non-null value, a property assigned once counts as set in later merges and equality
 * checks.
 */
package io.appmaster.sdk.entity.v4.widget

import io.appmaster.sdk.entity.v4.widget.attribute.V4Font
import io.appmaster.sdk.entity.v4.widget.attribute.V4Size
import io.appmaster.sdk.entity.widget.BffChartFields
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only the underscored fields are serialized and used by the data-class equals; the public
 * properties have no backing field and only read and write those fields.
 */
@Serializable
data class V4ChartBar(
    @SerialName("x_axis_label") private var _xAxisLabel: String? = null,
    @SerialName("x_axis_value") private var _xAxisValue: String? = null,
    @SerialName("x_axis_label_angle") private var _xAxisLabelAngle: Int? = null,
    @SerialName("y_axis_label") private var _yAxisLabel: String? = null,
    @SerialName("bar_grid_color") private var _barGridColor: String? = null,
    @SerialName("legend_visible") private var _legendVisible: Boolean? = null,
    @SerialName("legend_columns") private var _legendColumns: Int? = null,
    @SerialName("bar_type") private var _barType: V4ChartBarType? = null,
    @SerialName("bar_category_width") private var _barCategoryWidth: Int? = null,
    @SerialName("bar_width") private var _barWidth: Int? = null,
    @SerialName("bar_border_width") private var _barBorderWidth: Int? = null,
    @SerialName("bar_border_radius") private var _barBorderRadius: List<Int?>? = null,
    @SerialName("legend_position") private var _legendPosition: V4ChartLegendPosition? = null,
    @SerialName("legend_align") private var _legendAlign: V4ChartLegendAlignment? = null,
    @SerialName("legend_max_width") private var _legendMaxWidth: V4Size? = null,
    @SerialName("legend_point_style") private var _legendPointStyle: V4ChartLegendPointStyle? = null,
    @SerialName("legend_point_size") private var _legendPointSize: Int? = null,
    @SerialName("axis_title_font") private var _axisTitleFont: V4Font? = null,
    @SerialName("axis_label_font") private var _axisLabelFont: V4Font? =null,
    @SerialName("stacked_bars") private var _stackedBars: Boolean? = null,
    @SerialName("tooltip") private var _tooltip: Boolean? = null,
    @SerialName("show_y_axis_title") private var _showYAxisTitle: Boolean? = null,
    @SerialName("show_x_axis_title") private var _showXAxisTitle: Boolean? = null,
    @SerialName("one_line_legend_labels") private var _oneLineLegendLabels: Boolean? = null,
    @SerialName("y_axis_value") private var _yAxisValue: MutableList<BffChartFields>? = null,
    @SerialName("model_id") private var _modelId: String? = null,
) : V4BaseWidget() {
    // The getter returns "" when the field is absent, but the setter always stores its argument,
    // so assigning "" still marks the field as set for merge and mergeIfNull.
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

    var barGridColor: String
        get() = _barGridColor ?: ""
        set(value) {
            _barGridColor = value
        }

    var legendVisible: Boolean
        get() = _legendVisible ?: false
        set(value) {
            _legendVisible = value
        }

    // The fallback is 1, not 0, so an absent value still reads as one legend column.
    var legendColumns: Int
        get() = _legendColumns ?: 1
        set(value) {
            _legendColumns = value
        }

    var barType: V4ChartBarType
        get() = _barType ?: V4ChartBarType.VERTICAL
        set(value) {
            _barType = value
        }

    // When absent, the fallback here is 80, while barWidth falls back to 100.
    var barCategoryWidth: Int
        get() = _barCategoryWidth ?: 80
        set(value) {
            _barCategoryWidth = value
        }

    var barWidth: Int
        get() = _barWidth ?: 100
        set(value) {
            _barWidth = value
        }

    var barBorderWidth: Int
        get() = _barBorderWidth ?: 1
        set(value) {
            _barBorderWidth = value
        }

    // The getter replaces each null entry with 0, so a stored [4, null, 4, null] reads as [4, 0,
    // 4, 0]. When the whole list is absent, it returns emptyIntList, and the setter stores the
    // given list as is.
    var barBorderRadius: List<Int>
        get() = _barBorderRadius?.map { it ?: 0 } ?: emptyIntList
        set(value) {
            _barBorderRadius = value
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

    // When absent, a new V4Size is built on every read and never stored, so changes made to the
    // returned object are lost; assign the property to keep them.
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

    // The fallback font is built anew on each read with the same arguments as axisLabelFont's, so
    // the two read equal until one is set.
    var axisTitleFont: V4Font
        get() = _axisTitleFont ?: V4Font(null, 14, 400, "#1F2225CC")
        set(value) {
            _axisTitleFont = value
        }

    var axisLabelFont: V4Font
        get() = _axisLabelFont ?: V4Font(null, 14, 400, "#1F2225CC")
        set(value) {
            _axisLabelFont = value
        }

    var stackedBars: Boolean
        get() = _stackedBars ?: false
        set(value) {
            _stackedBars = value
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

    var oneLineLegendLabels: Boolean
        get() = _oneLineLegendLabels ?: false
        set(value) {
            _oneLineLegendLabels = value
        }

    // When absent, each read returns a new empty list that is not stored, so adding items to it is
    // lost. Once set, the getter returns the stored list itself, and changes to it persist.
    var yAxisValue: MutableList<BffChartFields>
        get() = _yAxisValue ?: mutableListOf()
        set(value) {
            _yAxisValue = value
        }

    var modelId: String
        get() = _modelId ?: ""
        set(value) {
            _modelId = value
        }

    // The cast throws ClassCastException for any other widget type. The data-class == compares the
    // raw nullable fields, so a field left null and one set to its fallback (for example, null
    // versus 1 for legendColumns) are unequal even though their getters agree.
    override fun isEqual(widget: V4BaseWidget): Boolean =
        (widget as V4ChartBar) == this && super.isEqual(widget)

    // Each field the other widget set overwrites this one's, and fields it left null keep this
    // widget's values. For example, with this _barWidth at 50, another null gives 50 and another
    // 120 gives 120. Values are read through the getters, which return the raw value once the
    // field is non-null. The cast throws for a widget of another type, and the result is whatever
    // super.merge returns.
    override fun merge(widget: V4BaseWidget): V4BaseWidget {
        widget as V4ChartBar
        if (widget._xAxisLabel != null) xAxisLabel = widget.xAxisLabel
        if (widget._xAxisValue != null) xAxisValue = widget.xAxisValue
        if (widget._xAxisLabelAngle != null) xAxisLabelAngle = widget.xAxisLabelAngle
        if (widget._yAxisLabel != null) yAxisLabel = widget.yAxisLabel
        if (widget._barGridColor != null) barGridColor = widget.barGridColor
        if (widget._legendVisible != null) legendVisible = widget.legendVisible
        if (widget._legendColumns != null) legendColumns = widget.legendColumns
        if (widget._barType != null) barType = widget.barType
        if (widget._barCategoryWidth != null) barCategoryWidth = widget.barCategoryWidth
        if (widget._barWidth != null) barWidth = widget.barWidth
        if (widget._barBorderWidth != null) barBorderWidth = widget.barBorderWidth
        // Copying through the getter turns any null entries of the other widget's list into 0
        // here.
        if (widget._barBorderRadius != null) barBorderRadius = widget.barBorderRadius
        if (widget._legendPosition != null) legendPosition = widget.legendPosition
        if (widget._legendAlign != null) legendAlign = widget.legendAlign
        if (widget._legendMaxWidth != null) legendMaxWidth = widget.legendMaxWidth
        if (widget._legendPointStyle != null) legendPointStyle = widget.legendPointStyle
        if (widget._legendPointSize != null) legendPointSize = widget.legendPointSize
        if (widget._axisTitleFont != null) axisTitleFont = widget.axisTitleFont
        if (widget._axisLabelFont != null) axisLabelFont = widget.axisLabelFont
        if (widget._stackedBars != null) stackedBars = widget.stackedBars
        if (widget._tooltip != null) tooltip = widget.tooltip
        if (widget._showYAxisTitle != null) showYAxisTitle = widget.showYAxisTitle
        if (widget._showXAxisTitle != null) showXAxisTitle = widget.showXAxisTitle
        if (widget._oneLineLegendLabels != null) oneLineLegendLabels = widget.oneLineLegendLabels
        // The assignment stores the other widget's list instance itself, so after merging, both
        // widgets share one list and a change made through either is seen by both.
        if (widget._yAxisValue != null) yAxisValue = widget.yAxisValue
        if (widget._modelId != null) modelId = widget.modelId
        return super.merge(widget)
    }
    // Only fields still null here are filled, so any value this widget already holds wins, even
    // one equal to the fallback. For example, with this _legendColumns null and another 3, the
    // result is 3; with this 1 and another 3, it stays 1. The cast throws for other widget types.
    override fun mergeIfNull(widget: V4BaseWidget): V4BaseWidget {
        widget as V4ChartBar
        if (_xAxisLabel == null && widget._xAxisLabel != null) xAxisLabel = widget.xAxisLabel
        if (_xAxisValue == null && widget._xAxisValue != null) xAxisValue = widget.xAxisValue
        if (_xAxisLabelAngle == null && widget._xAxisLabelAngle != null) xAxisLabelAngle = widget.xAxisLabelAngle
        if (_yAxisLabel == null && widget._yAxisLabel != null) yAxisLabel = widget.yAxisLabel
        if (_barGridColor == null && widget._barGridColor != null) barGridColor = widget.barGridColor
        if (_legendVisible == null && widget._legendVisible != null) legendVisible = widget.legendVisible
        if (_legendColumns == null && widget._legendColumns != null) legendColumns = widget.legendColumns
        if (_barType == null && widget._barType != null) barType = widget.barType
        if (_barCategoryWidth == null && widget._barCategoryWidth != null) barCategoryWidth = widget.barCategoryWidth
        if (_barWidth == null && widget._barWidth != null) barWidth = widget.barWidth
        if (_barBorderWidth == null && widget._barBorderWidth != null) barBorderWidth = widget.barBorderWidth
        // As in merge, the getter maps null entries in the other list to 0 before storing.
        if (_barBorderRadius == null && widget._barBorderRadius != null) barBorderRadius = widget.barBorderRadius
        if (_legendPosition == null && widget._legendPosition != null) legendPosition = widget.legendPosition
        if (_legendAlign == null && widget._legendAlign != null) legendAlign = widget.legendAlign
        if (_legendMaxWidth == null && widget._legendMaxWidth != null) legendMaxWidth = widget.legendMaxWidth
        if (_legendPointStyle == null && widget._legendPointStyle != null) legendPointStyle = widget.legendPointStyle
        if (_legendPointSize == null && widget._legendPointSize != null) legendPointSize = widget.legendPointSize
        if (_axisTitleFont == null && widget._axisTitleFont != null) axisTitleFont = widget.axisTitleFont
        if (_axisLabelFont == null && widget._axisLabelFont != null) axisLabelFont = widget.axisLabelFont
        if (_stackedBars == null && widget._stackedBars != null) stackedBars = widget.stackedBars
        if (_tooltip == null && widget._tooltip != null) tooltip = widget.tooltip
        if (_showYAxisTitle == null && widget._showYAxisTitle != null) showYAxisTitle = widget.showYAxisTitle
        if (_showXAxisTitle == null && widget._showXAxisTitle != null) showXAxisTitle = widget.showXAxisTitle
        if (_oneLineLegendLabels == null && widget._oneLineLegendLabels != null) oneLineLegendLabels = widget.oneLineLegendLabels
        // As in merge, this stores the other widget's list instance, so both widgets then share
        // it.
        if (_yAxisValue == null && widget._yAxisValue != null) yAxisValue = widget.yAxisValue
        if (_modelId == null && widget._modelId != null) modelId = widget.modelId
        return super.mergeIfNull(widget)
    }
}
