/*
 * Two suspend handlers for a bar chart widget: one copies the widget's chart settings into the
 * block's output variables, and the other reads input variables, builds a new V4ChartBar from them
 * and merges it into the stored widget. Both find the widget by key through
 * CoreApplication.INSTANCE and do their work inside bpBlock.tryExecuteOnMain. Both return
 * bpBlock.nextBlock(bp) even when the lookup returns null, because the early return only leaves
 * the lambda. Enum settings travel as strings. Radius, size and font settings travel as JSON
 * elements, encoded or decoded with the shared json instance.
 */
package io.appmaster.ui.welvidex.blocks.companents.v4

import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.sdk.entity.bps.BffBPBlock
import app.welvidex.TsExtractorsFactory
import app.welvidex.CursorTransportMapper
import io.appmaster.sdk.entity.bps.companents.BpsRadiusV4
import io.appmaster.sdk.entity.bps.companents.toBpsRadius
import io.appmaster.sdk.entity.v4.widget.V4ChartBar
import io.appmaster.sdk.entity.v4.widget.V4ChartBarType
import io.appmaster.sdk.entity.v4.widget.V4ChartLegendAlignment
import io.appmaster.sdk.entity.v4.widget.V4ChartLegendPointStyle
import io.appmaster.sdk.entity.v4.widget.V4ChartLegendPosition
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
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

/**
 * Takes the widget key from the "id" input, then from the supervisor item's id, then falls back to
 * an empty string. If the lookup returns null, no output variable is set.
 */
suspend fun BffBPData.BarChartGetPropertiesV4():BffBPBlock? {
    bpBlock.tryExecuteOnMain {
        val widgetId =
            getVarInValue("id") ?: supervisorParams?.item?.id ?: ""
        val appWidget =
            CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetId)
                ?: return@tryExecuteOnMain
        // The stored value is cast to V4ChartBar without a check, so this handler expects the key
        // to point at a bar chart widget.
        val typedWidget = appWidget.widget.value as V4ChartBar

        setVarOutValue("x_axis_label", typedWidget.xAxisLabel)
        setVarOutValue("x_axis_label_angle", typedWidget.xAxisLabelAngle)
        setVarOutValue("y_axis_label", typedWidget.yAxisLabel)
        setVarOutValue("bar_grid_color", typedWidget.barGridColor)
        setVarOutValue("legend_visible", typedWidget.legendVisible)
        setVarOutValue("legend_columns", typedWidget.legendColumns)
        // Enum-typed settings are exported as their toString() text, not as a JSON element.
        setVarOutValue("bar_type", typedWidget.barType.toString())
        setVarOutValue("bar_category_width", typedWidget.barCategoryWidth)
        setVarOutValue("bar_width", typedWidget.barWidth)
        setVarOutValue("bar_border_width", typedWidget.barBorderWidth)
        // The radius is converted to the BPS radius type before encoding, so the output JSON has
        // that type's shape. The update handler decodes BpsRadiusV4 and converts it back with
        // toV4Radius.
        val bpsRadius = typedWidget.barBorderRadius.toBpsRadius()
        setVarOutValue("bar_border_radius", json.encodeToJsonElement(bpsRadius))
        setVarOutValue("legend_position", typedWidget.legendPosition.toString())
        setVarOutValue("legend_align", typedWidget.legendAlign.toString())
        setVarOutValue("legend_max_width", json.encodeToJsonElement(typedWidget.legendMaxWidth))
        setVarOutValue("legend_point_style", typedWidget.legendPointStyle.toString())
        setVarOutValue("legend_point_size", typedWidget.legendPointSize)
        setVarOutValue("axis_title_font", json.encodeToJsonElement(typedWidget.axisTitleFont))
        setVarOutValue("axis_label_font", json.encodeToJsonElement(typedWidget.axisLabelFont))
        setVarOutValue("stacked_bars", typedWidget.stackedBars)
        setVarOutValue("tooltip", typedWidget.tooltip)
        setVarOutValue("show_y_axis_title", typedWidget.showYAxisTitle)
        setVarOutValue("show_x_axis_title", typedWidget.showXAxisTitle)
        setVarOutValue("one_line_legend_labels", typedWidget.oneLineLegendLabels)
        // Shared fields are exported twice: first from the chart settings object, then from the
        // BffWidget wrapper, so fields from both levels reach the outputs.
        GetCommonFileds(typedWidget)
        GetCommonFileds(appWidget as BffWidget)
        // The log line is only built when logcat output is enabled.
        if (CoreApplication.isShowLogcat())
            bpBlock.logcat("LOGS", TsExtractorsFactory.appendFuncMessage(this, StringBuilder("BarChart:"), ", widgetId=", widgetId))
    }
    return bpBlock.nextBlock(bp)
}

/**
 * This handler reads the key from the widgetId property of BffBPData, not from an "id" input as
 * the getter does.
 */
suspend fun BffBPData.BarChartUpdatePropertiesV4():BffBPBlock? {
    bpBlock.tryExecuteOnMain {
        val appWidget =
            CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetId) ?: return@tryExecuteOnMain
        val xAxisLabel = getVarInValue("x_axis_label")
        // Integer inputs pass through toInt(). An unset input stays null and reaches the
        // constructor as null.
        val xAxisLabelAngle = getVarInIntValue("x_axis_label_angle")?.toInt()
        val yAxisLabel = getVarInValue("y_axis_label")
        val barGridColor = getVarInValue("bar_grid_color")
        val legendVisible = getVarInBoolValue("legend_visible")
        val legendColumns = getVarInIntValue("legend_columns")?.toInt()
        // Matches the input string against each entry's jsonName. A missing or unmatched string
        // gives null through firstOrNull, so barType becomes null.
        val barType =
            getVarInValue("bar_type").let { type ->
                V4ChartBarType.values().firstOrNull { it.jsonName == type }
            }
        val barCategoryWidth = getVarInIntValue("bar_category_width")?.toInt()
        val barWidth = getVarInIntValue("bar_width")?.toInt()
        val barBorderWidth = getVarInIntValue("bar_border_width")?.toInt()
        // The JSON is decoded only when the variable is present. decodeFromJsonElement throws on
        // JSON that does not fit BpsRadiusV4, which interrupts the whole update before anything is
        // merged.
        val barBorderRadius =
            getVarInJsonValue("bar_border_radius", bpBlock, varNamespaceId)?.let {
                json.decodeFromJsonElement<BpsRadiusV4>(it)
            }?.toV4Radius()
        // Same jsonName lookup as barType: an unknown position string yields null.
        val legendPosition =
            getVarInValue("legend_position").let { type ->
                V4ChartLegendPosition.values().firstOrNull { it.jsonName == type }
            }
        val legendAlign =
            getVarInValue("legend_align").let { type ->
                V4ChartLegendAlignment.values().firstOrNull { it.jsonName == type }
            }
        // legendMaxWidth is decoded as a V4Size element, the same form the getter encodes.
        val legendMaxWidth =
            getVarInJsonValue("legend_max_width", bpBlock, varNamespaceId)?.let {
                json.decodeFromJsonElement<V4Size>(it)
            }
        val legendPointStyle =
            getVarInValue("legend_point_style").let { type ->
                V4ChartLegendPointStyle.values().firstOrNull { it.jsonName == type }
            }
        val legendPointSize = getVarInIntValue("legend_point_size")?.toInt()
        // Both font inputs decode into V4Font. Each one is independent, so either can be null
        // while the other is set.
        val axisTitleFont =
            getVarInJsonValue("axis_title_font", bpBlock, varNamespaceId)?.let {
                json.decodeFromJsonElement<V4Font>(it)
            }
        val axisLabelFont =
            getVarInJsonValue("axis_label_font", bpBlock, varNamespaceId)?.let {
                json.decodeFromJsonElement<V4Font>(it)
            }
        // Boolean inputs are passed through unchanged, so an unset flag stays null.
        val stackedBars = getVarInBoolValue("stacked_bars")
        val tooltip = getVarInBoolValue("tooltip")
        val showYAxisTitle = getVarInBoolValue("show_y_axis_title")
        val showXAxisTitle = getVarInBoolValue("show_x_axis_title")
        val oneLineLabels = getVarInBoolValue("one_line_legend_labels")

        // The second constructor parameter and the trailing ones keep their defaults
        val widget =
            V4ChartBar(
                xAxisLabel,
                _xAxisLabelAngle = xAxisLabelAngle,
                _yAxisLabel = yAxisLabel,
                _barGridColor = barGridColor,
                _legendVisible = legendVisible,
                _legendColumns = legendColumns,
                _barType = barType,
                _barCategoryWidth = barCategoryWidth,
                _barWidth = barWidth,
                _barBorderWidth = barBorderWidth,
                _barBorderRadius = barBorderRadius,
                _legendPosition = legendPosition,
                _legendAlign = legendAlign,
                _legendMaxWidth = legendMaxWidth,
                _legendPointStyle = legendPointStyle,
                _legendPointSize = legendPointSize,
                _axisTitleFont = axisTitleFont,
                _axisLabelFont = axisLabelFont,
                _stackedBars = stackedBars,
                _tooltip = tooltip,
                _showYAxisTitle = showYAxisTitle,
                _showXAxisTitle = showXAxisTitle,
                _oneLineLegendLabels = oneLineLabels
            )
        // Shared fields are applied to the wrapper and to the new widget before logging and
        // merging. Because of this order, the logged and merged widget already carries them.
        UpdateCommonFileds(appWidget)
        updateV4CommonFields(widget)

        // The log serializes the whole new widget with V4ChartBar.serializer() after the ",
        // widget=" prefix.
        if (CoreApplication.isShowLogcat()) {
            val builder = StringBuilder("BarChart:")
            bpBlock.logcat(
                "LOGS",
                builder.append(
                    CursorTransportMapper.appendFuncJson(this, builder, ", widget=").encodeToString(V4ChartBar.serializer(), widget)
                ).toString()
            )
        }
        // The current value is cast to V4ChartBar, and the freshly built widget is merged into it.
        // This updates the existing instance instead of replacing it.
        val v4Text = appWidget.widget.value as V4ChartBar
        v4Text.merge(widget)

        // The merged instance is assigned back to widget.value. Then updateReload is called so the
        // widget is refreshed with the new settings.
        appWidget.widget.value = v4Text
        appWidget.updateReload()
    }
    // As in the getter, the next block is returned even when the widget lookup returned null and
    // nothing was updated.
    return bpBlock.nextBlock(bp)
}
