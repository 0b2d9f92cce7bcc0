/*
 * Two suspend blueprint block handlers read and write the properties of a line chart widget. The
 * getter resolves a widget key, looks the widget up, casts its current value to V4ChartLine and
 * copies each chart property into an output variable. The updater builds a partial V4ChartLine
 * from input variables, merges it into the widget's current chart value, stores the merged value
 * back and reloads the widget. Both handlers run their work through tryExecuteOnMain and then
 * return the blueprint's next block, so the flow goes on even when no widget matches the key.
 */
package io.appmaster.ui.welvidex.blocks.companents.v4

import io.appmaster.sdk.entity.bps.BffBPBlock
import app.welvidex.TsExtractorsFactory
import app.welvidex.CursorTransportMapper
import io.appmaster.sdk.entity.v4.widget.V4ChartLegendAlignment
import io.appmaster.sdk.entity.v4.widget.V4ChartLegendPointStyle
import io.appmaster.sdk.entity.v4.widget.V4ChartLegendPosition
import io.appmaster.sdk.entity.v4.widget.V4ChartLine
import io.appmaster.sdk.entity.v4.widget.V4ChartLineType
import io.appmaster.sdk.entity.v4.widget.V4LineChartBorderStyle
import io.appmaster.sdk.entity.v4.widget.attribute.V4Font
import io.appmaster.sdk.entity.v4.widget.attribute.V4Size
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.companents.GetCommonFileds
import io.appmaster.ui.welvidex.blocks.companents.UpdateCommonFileds
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.getVarInJsonValue
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication

/**
 * Output variables are left unset for a key that matches no widget, because the whole body sits
 * inside the let on the lookup result.
 */
suspend fun BffBPData.ChartLineGetPropertiesV4(): BffBPBlock? {
    val bpData = this
    tryExecuteOnMain(bpData.bpBlock) {
        // The key comes from the "id" input first, then from the supervisor item's id, and is an
        // empty string when both are null.
        val id = bpData.getVarInValue("id") ?: bpData.supervisorParams?.item?.id ?: ""
        CoreApplication.INSTANCE?.getBffWidgetByWidgetKey ( id )?.let {widget ->
            val chart = (widget.widget.value as V4ChartLine)
            bpData.setVarOutValue("x_axis_label", chart.xAxisLabel)
            bpData.setVarOutValue("x_axis_label_angle", chart.xAxisLabelAngle)
            bpData.setVarOutValue("y_axis_label", chart.yAxisLabel)
            bpData.setVarOutValue("chart_grid_color", chart.chartGridColor)
            bpData.setVarOutValue("legend_visible", chart.legendVisible)
            bpData.setVarOutValue("legend_columns", chart.legendColumns)
            // Enum properties are written out as their toString text.
            bpData.setVarOutValue("line_type", chart.lineType.toString())
            bpData.setVarOutValue("chart_border_style", chart.chartBorderStyle.toString())
            bpData.setVarOutValue("chart_border_width", chart.chartBorderWidth)
            bpData.setVarOutValue("legend_position", chart.legendPosition.toString())
            bpData.setVarOutValue("legend_align", chart.legendAlign.toString())
            // Size and font values are written as JSON elements. The updater decodes them with the
            // same serializers, so a value read here can be passed back unchanged.
            bpData.setVarOutValue("legend_max_width", json.encodeToJsonElement(V4Size.serializer(), chart.legendMaxWidth))
            bpData.setVarOutValue("legend_point_style", chart.legendPointStyle.toString())
            bpData.setVarOutValue("legend_point_size", chart.legendPointSize)
            bpData.setVarOutValue("axis_title_font", json.encodeToJsonElement(V4Font.serializer(), chart.axisTitleFont))
            bpData.setVarOutValue("axis_label_font", json.encodeToJsonElement(V4Font.serializer(), chart.axisLabelFont))
            bpData.setVarOutValue("smooth_lines", chart.smoothLines)
            bpData.setVarOutValue("tooltip", chart.tooltip)
            bpData.setVarOutValue("show_y_axis_title", chart.showYAxisTitle)
            bpData.setVarOutValue("show_x_axis_title", chart.showXAxisTitle)
            bpData.setVarOutValue("one_line_legend_labels", chart.oneLineLegendLabels)
            bpData.setVarOutValue("show_chart_points", chart.showChartPoints)
            bpData.setVarOutValue("show_chart_area", chart.showChartArea)

            // Common fields are read twice: first from the chart value itself, then from the
            // widget wrapper.
            GetCommonFileds(bpData, chart)
            GetCommonFileds(bpData, widget)
            // The log line is only built when logcat display is on, so the string work costs
            // nothing otherwise.
            if (CoreApplication.isShowLogcat()) {
                bpData.bpBlock.logcat("LOGS", TsExtractorsFactory.appendFuncMessage(bpData, StringBuilder("ChartLine:"), ", widgetId=", id))
            }
        }
    }
    // The next block comes back whatever the lookup found, so a missing widget does not stop the
    // blueprint.
    return bpData.bpBlock.nextBlock(bpData.bp)
}

/**
 * Every chart input is optional. A missing input becomes null, and enum inputs are matched against
 * each constant's jsonName, giving null when nothing matches. For example, a line_type value that
 * equals no V4ChartLineType jsonName leaves _lineType null. The JSON inputs are decoded only when
 * present.
 */
suspend fun BffBPData.ChartLineUpdatePropertiesV4(): BffBPBlock? {
    val bpData = this
    tryExecuteOnMain(bpData.bpBlock) {
        // Unlike the getter, this handler finds the widget through bpData.widgetId and not through
        // an "id" input.
        CoreApplication.INSTANCE?.getBffWidgetByWidgetKey ( bpData.widgetId )?.let {widget ->
            val chart =
                V4ChartLine(
                    _xAxisLabel = bpData.getVarInValue("x_axis_label"),
                    _xAxisLabelAngle = bpData.getVarInIntValue("x_axis_label_angle")?.toInt(),
                    _yAxisLabel = bpData.getVarInValue("y_axis_label"),
                    _chartGridColor = bpData.getVarInValue("chart_grid_color"),
                    _legendVisible = bpData.getVarInBoolValue("legend_visible"),
                    _legendColumns = bpData.getVarInIntValue("legend_columns")?.toInt(),
                    _lineType = bpData.getVarInValue("line_type").let { name -> V4ChartLineType.values().firstOrNull { it.jsonName == name } },
                    _chartBorderStyle = bpData.getVarInValue("chart_border_style").let { name -> V4LineChartBorderStyle.values().firstOrNull { it.jsonName == name } },
                    _chartBorderWidth = bpData.getVarInIntValue("chart_border_width")?.toInt(),
                    _legendPosition = bpData.getVarInValue("legend_position").let { name -> V4ChartLegendPosition.values().firstOrNull { it.jsonName == name } },
                    _legendAlign = bpData.getVarInValue("legend_align").let { name -> V4ChartLegendAlignment.values().firstOrNull { it.jsonName == name } },
                    _legendMaxWidth = getVarInJsonValue("legend_max_width", bpData.bpBlock, bpData.varNamespaceId)?.let { json.decodeFromJsonElement(V4Size.serializer(), it) },
                    _legendPointStyle = bpData.getVarInValue("legend_point_style").let { name -> V4ChartLegendPointStyle.values().firstOrNull { it.jsonName == name } },
                    _legendPointSize = bpData.getVarInIntValue("legend_point_size")?.toInt(),
                    _axisTitleFont = getVarInJsonValue("axis_title_font", bpData.bpBlock, bpData.varNamespaceId)?.let { json.decodeFromJsonElement(V4Font.serializer(), it) },
                    _axisLabelFont = getVarInJsonValue("axis_label_font", bpData.bpBlock, bpData.varNamespaceId)?.let { json.decodeFromJsonElement(V4Font.serializer(), it) },
                    _smoothLines = bpData.getVarInBoolValue("smooth_lines"),
                    _tooltip = bpData.getVarInBoolValue("tooltip"),
                    _showYAxisTitle = bpData.getVarInBoolValue("show_y_axis_title"),
                    _showXAxisTitle = bpData.getVarInBoolValue("show_x_axis_title"),
                    _oneLineLegendLabels = bpData.getVarInBoolValue("one_line_legend_labels"),
                    _showChartPoints = bpData.getVarInBoolValue("show_chart_points"),
                    _showChartArea = bpData.getVarInBoolValue("show_chart_area")
                )

            // Common fields are applied to the widget wrapper first, then to the newly built
            // chart.
            UpdateCommonFileds(bpData, widget)
            bpData.updateV4CommonFields(chart)

            if (CoreApplication.isShowLogcat()) {
                // The same builder is handed to appendFuncJson and then receives the encoded
                // chart, so the prefix, the function details and the JSON end up in one string.
                val builder = StringBuilder("ChartLine:")
                bpData.bpBlock.logcat(
                    "LOGS",
                    builder.append(
                        CursorTransportMapper.appendFuncJson(bpData, builder, ", widget=").encodeToString(
                            V4ChartLine.serializer(),
                            chart
                        )
                    ).toString()
                )
            }
            (widget.widget.value as V4ChartLine).also {
                // Merging into the existing chart instance lets the incoming values be combined
                // with the current properties instead of replacing the whole chart.
                it.merge(chart)
                // The merged instance is assigned back to the widget's value holder before
                // updateReload runs, so the reload sees the merged chart.
                widget.widget.value = it
            }
            (widget).updateReload()
        }
    }
    // As in the getter, execution moves on to the next block after the update attempt.
    return bpData.bpBlock.nextBlock(bpData.bp)
}
