/*
 * Holds the settings of a pie chart widget as a serializable data class whose constructor
 * parameters are nullable backing fields, each stored under the key named in its SerialName. A
 * null field means the value was never given. The public properties read that field, or a fixed
 * default when it is null, and their setters store a non-null value. merge copies every field the
 * other pie widget has set, mergeIfNull copies only into fields still null here, and each then
 * passes the base-class part to V4BaseWidget and returns its result.
 */
package io.appmaster.sdk.entity.v4.widget

import io.appmaster.sdk.entity.v4.widget.attribute.V4Font
import io.appmaster.sdk.entity.v4.widget.attribute.V4Size
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every backing field starts as null, so a widget decoded from input that lacks a key keeps that
 * field unset rather than taking the property default; this difference drives equality and both
 * merge methods.
 */
@Serializable
data class V4ChartPie(
	@SerialName("pie_data_value")
	private var _pieDataValue: String? = null,
	@SerialName("pie_data_labels")
	private var _pieDataLabels: String? = null,
	@SerialName("pie_transparency")
	private var _pieTransparency: Int? = null,
	@SerialName("pie_radius")
	private var _pieRadius: Int? = null,
	@SerialName("pie_cutout")
	private var _pieCutout: Int? = null,
	@SerialName("pie_circumference")
	private var _pieCircumference: Int? = null,
	@SerialName("pie_rotation")
	private var _pieRotation: Int? = null,
	@SerialName("pie_offset")
	private var _pieOffset: Int? = null,
	@SerialName("pie_hover_offset")
	private var _pieHoverOffset: Int? = null,
	@SerialName("pie_border_width")
	private var _pieBorderWidth: Int? = null,
	@SerialName("pie_border_radius")
	private var _pieBorderRadius: List<Int?>? = null,
	@SerialName("legend_visible")
	private var _legendVisible: Boolean? = null,
	@SerialName("legend_columns")
	private var _legendColumns: Int? = null,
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
	@SerialName("title_font")
	private var _titleFont: V4Font? = null,
	@SerialName("tooltip")
	private var _tooltip: Boolean? = null,
	@SerialName("one_line_legend_labels")
	private var _oneLineLegendLabels: Boolean? = null,
	@SerialName("pie_colors")
	private var _pieColors: List<String>? = null,
	@SerialName("model_id")
	private var _modelId: String? = null,
) : V4BaseWidget() {
	// Each property below follows one pattern: the getter returns the field or its default, and
	// the setter writes the field, so assigning a value equal to the default still marks it as set
	// and lets merge carry it.
	var pieDataValue: String
		get() = _pieDataValue ?: ""
		set(value) {
			_pieDataValue = value
		}
	var pieDataLabels: String
		get() = _pieDataLabels ?: ""
		set(value) {
			_pieDataLabels = value
		}
	var pieTransparency: Int
		get() = _pieTransparency ?: 50
		set(value) {
			_pieTransparency = value
		}
	var pieRadius: Int
		get() = _pieRadius ?: 145
		set(value) {
			_pieRadius = value
		}
	var pieCutout: Int
		get() = _pieCutout ?: 33
		set(value) {
			_pieCutout = value
		}
	var pieCircumference: Int
		get() = _pieCircumference ?: 360
		set(value) {
			_pieCircumference = value
		}
	var pieRotation: Int
		get() = _pieRotation ?: 0
		set(value) {
			_pieRotation = value
		}
	var pieOffset: Int
		get() = _pieOffset ?: 80
		set(value) {
			_pieOffset = value
		}
	var pieHoverOffset: Int
		get() = _pieHoverOffset ?: 0
		set(value) {
			_pieHoverOffset = value
		}
	var pieBorderWidth: Int
		get() = _pieBorderWidth ?: 1
		set(value) {
			_pieBorderWidth = value
		}
	// Null entries inside a stored list read as 0, so a stored [4, null, 2] reads as [4, 0, 2]; a
	// null list reads as emptyIntList.
	var pieBorderRadius: List<Int>
		get() = _pieBorderRadius?.map { it ?: 0 } ?: emptyIntList
		set(value) {
			_pieBorderRadius = value
		}
	var legendVisible: Boolean
		get() = _legendVisible ?: false
		set(value) {
			_legendVisible = value
		}
	var legendColumns: Int
		get() = _legendColumns ?: 1
		set(value) {
			_legendColumns = value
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
	// With no stored size, a new V4Size is built on each read, so changes made to the returned
	// object are not kept in this widget.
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
	// The default font has size 14, weight 400 and a fixed color, and like legendMaxWidth it is
	// built anew on each read when none is stored.
	var titleFont: V4Font
		get() = _titleFont ?: V4Font(_size = 14, _weight = 400, _color = "#1F2225CC")
		set(value) {
			_titleFont = value
		}
	var tooltip: Boolean
		get() = _tooltip ?: false
		set(value) {
			_tooltip = value
		}
	var oneLineLegendLabels: Boolean
		get() = _oneLineLegendLabels ?: false
		set(value) {
			_oneLineLegendLabels = value
		}
	var pieColors: List<String>
		get() = _pieColors ?: emptyList()
		set(value) {
			_pieColors = value
		}
	var modelId: String
		get() = _modelId ?: ""
		set(value) {
			_modelId = value
		}

	// The cast throws ClassCastException when the other widget is not a V4ChartPie. Data class
	// equality compares the backing fields, not the getters, so _pieRadius null and _pieRadius 145
	// are unequal though both read 145; base-class state is compared by super.isEqual.
	override fun isEqual(widget: V4BaseWidget) = widget as V4ChartPie == this && super.isEqual(widget)

	// Overwrites this widget with every field the given pie widget has set and leaves the rest
	// unchanged; if only its _pieCutout is 50, only pieCutout here becomes 50.
	override fun merge(widget: V4BaseWidget): V4BaseWidget {
		widget as V4ChartPie

		// The test reads the raw field, but the value is copied through the getter, so null
		// entries in a border radius list arrive here as 0. The fields are independent, so the
		// order of these lines does not matter.
		if (widget._pieDataLabels != null) pieDataLabels = widget.pieDataLabels
		if (widget._pieDataValue != null) pieDataValue = widget.pieDataValue
		if (widget._pieTransparency != null) pieTransparency = widget.pieTransparency
		if (widget._pieRadius != null) pieRadius = widget.pieRadius
		if (widget._pieCutout != null) pieCutout = widget.pieCutout
		if (widget._pieCircumference != null) pieCircumference = widget.pieCircumference
		if (widget._pieRotation != null) pieRotation = widget.pieRotation
		if (widget._pieHoverOffset != null) pieHoverOffset = widget.pieHoverOffset
		if (widget._pieBorderWidth != null) pieBorderWidth = widget.pieBorderWidth
		if (widget._pieBorderRadius != null) pieBorderRadius = widget.pieBorderRadius
		if (widget._legendVisible != null) legendVisible = widget.legendVisible
		if (widget._legendColumns != null) legendColumns = widget.legendColumns
		if (widget._pieOffset != null) pieOffset = widget.pieOffset
		if (widget._legendPosition != null) legendPosition = widget.legendPosition
		if (widget._legendAlign != null) legendAlign = widget.legendAlign
		if (widget._legendMaxWidth != null) legendMaxWidth = widget.legendMaxWidth
		if (widget._legendPointStyle != null) legendPointStyle = widget.legendPointStyle
		if (widget._legendPointSize != null) legendPointSize = widget.legendPointSize
		if (widget._titleFont != null) titleFont = widget.titleFont
		if (widget._tooltip != null) tooltip = widget.tooltip
		if (widget._oneLineLegendLabels != null) oneLineLegendLabels = widget.oneLineLegendLabels
		if (widget._pieColors != null) pieColors = widget.pieColors
		if (widget._modelId != null) modelId = widget.modelId

		// The base-class merge runs after every field above is copied, and its return value is the
		// result.
		return super.merge(widget)
	}

	// Fills only fields still null here, so any stored value wins, even one equal to its default:
	// with _pieRadius null here and 120 there, pieRadius becomes 120, but a stored 145 stays.
	override fun mergeIfNull(widget: V4BaseWidget): V4BaseWidget {
		widget as V4ChartPie

		// Both sides are checked so that when the source is also null the setter is skipped and
		// the field stays unset instead of storing the getter default.
		if (_pieDataLabels == null && widget._pieDataLabels != null) pieDataLabels = widget.pieDataLabels
		if (_pieDataValue == null && widget._pieDataValue != null) pieDataValue = widget.pieDataValue
		if (_pieTransparency == null && widget._pieTransparency != null) pieTransparency = widget.pieTransparency
		if (_pieRadius == null && widget._pieRadius != null) pieRadius = widget.pieRadius
		if (_pieCutout == null && widget._pieCutout != null) pieCutout = widget.pieCutout
		if (_pieCircumference == null && widget._pieCircumference != null) pieCircumference = widget.pieCircumference
		if (_pieRotation == null && widget._pieRotation != null) pieRotation = widget.pieRotation
		if (_pieHoverOffset == null && widget._pieHoverOffset != null) pieHoverOffset = widget.pieHoverOffset
		if (_pieBorderWidth == null && widget._pieBorderWidth != null) pieBorderWidth = widget.pieBorderWidth
		if (_pieBorderRadius == null && widget._pieBorderRadius != null) pieBorderRadius = widget.pieBorderRadius
		if (_legendVisible == null && widget._legendVisible != null) legendVisible = widget.legendVisible
		if (_legendColumns == null && widget._legendColumns != null) legendColumns = widget.legendColumns
		if (_pieOffset == null && widget._pieOffset != null) pieOffset = widget.pieOffset
		if (_legendPosition == null && widget._legendPosition != null) legendPosition = widget.legendPosition
		if (_legendAlign == null && widget._legendAlign != null) legendAlign = widget.legendAlign
		if (_legendMaxWidth == null && widget._legendMaxWidth != null) legendMaxWidth = widget.legendMaxWidth
		if (_legendPointStyle == null && widget._legendPointStyle != null) legendPointStyle = widget.legendPointStyle
		if (_legendPointSize == null && widget._legendPointSize != null) legendPointSize = widget.legendPointSize
		if (_titleFont == null && widget._titleFont != null) titleFont = widget.titleFont
		if (_tooltip == null && widget._tooltip != null) tooltip = widget.tooltip
		if (_oneLineLegendLabels == null && widget._oneLineLegendLabels != null) oneLineLegendLabels = widget.oneLineLegendLabels
		if (_pieColors == null && widget._pieColors != null) pieColors = widget.pieColors
		if (_modelId == null && widget._modelId != null) modelId = widget.modelId

		// V4BaseWidget fills its own fields the same way after these, and its return value is the
		// result.
		return super.mergeIfNull(widget)
	}
}
