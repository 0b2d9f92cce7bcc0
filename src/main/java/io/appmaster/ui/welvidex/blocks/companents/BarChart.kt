/*
 * Reads and writes a bar chart widget's display properties for blueprint blocks. Both functions
 * find the widget by key through CoreApplication, run their body inside tryExecuteOnMain, and then
 * return the following block from nextBlock. The getter copies each chart setting into output
 * variables and encodes enums and style objects as JSON. The updater reads the same variable
 * names, builds a BffChartBar from them, and merges it into a copy of the current widget value.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsBackground
import io.appmaster.sdk.entity.bps.companents.BpsBarDirection
import io.appmaster.sdk.entity.bps.companents.BpsBorder
import io.appmaster.sdk.entity.bps.companents.BpsLegendPosition
import io.appmaster.sdk.entity.bps.companents.BpsMarginPadding
import io.appmaster.sdk.entity.bps.companents.BpsShadow
import io.appmaster.sdk.entity.bps.companents.BpsSize
import io.appmaster.sdk.entity.bps.companents.BpsValuesOnChart
import io.appmaster.sdk.entity.bps.companents.toBpsMarginPadding
import io.appmaster.sdk.entity.widget.BffBarChartDisplayOptions
import io.appmaster.sdk.entity.widget.BffChartBar
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

suspend fun BffBPData.BarChartBlockGetProperties(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        // Widget key comes from the "id" variable, falling back to the supervisor item id
        val widgetKey = getVarInValue("id") ?: supervisorParams?.item?.id ?: ""
        // If there is no application instance or no widget for the key, only the lambda ends: no
        // outputs are set, and the function still returns the next block.
        val bffWidget = (CoreApplication.INSTANCE ?: return@tryExecuteOnMain)
            .getBffWidgetByWidgetKey(widgetKey) ?: return@tryExecuteOnMain
        // The cast assumes the key names a bar chart widget.
        val widget = bffWidget.widget.value as BffChartBar

        // If the SHOW_LEGEND entry is missing or null, the output is false, so "legend" is always
        // a boolean.
        setVarOutValue("legend", widget.displayOptions[BffBarChartDisplayOptions.SHOW_LEGEND] as Boolean? ?: false)
        // Enum-like settings are output as JSON strings after mapping to their Bps types. The
        // style objects further down are output as JSON elements instead.
        setVarOutValue("legend_position", json.encodeToString(widget.legendPosition.toBpsLegendPosition()))
        setVarOutValue("bar_direction", json.encodeToString(widget.chartDirection.toBpsBarDirection()))
        setVarOutValue("values_on_chart", json.encodeToString(widget.valuesOnChart.toBpsValuesOnChart()))
        setVarOutValue("x_axis_label", widget.xAxisLabel)
        setVarOutValue("x_axis_label_angle", widget.xAxisLabelAngle)
        setVarOutValue("y_axis_label", widget.yAxisLabel)
        // toList hands the output a separate list rather than the live widgetData collection.
        setVarOutJsonArrayValue("data", bffWidget.widgetData.toList())

        setVarOutValue("margin", json.encodeToJsonElement(widget.margin.toBpsMarginPadding()))
        setVarOutValue("padding", json.encodeToJsonElement(widget.padding.toBpsMarginPadding()))
        setVarOutValue("border", json.encodeToJsonElement(widget.border.toBpsBorder()))
        // Width and height go through toInt, so a fractional size such as 120.7 is output as 120.
        setVarOutValue("size", json.encodeToJsonElement(BpsSize(
            widget.width.size.toInt(),
            widget.width.unit.toBpsUnit(),
            widget.height.size.toInt(),
            widget.height.unit.toBpsUnit(),
        )))
        setVarOutValue("shadow", json.encodeToJsonElement(widget.shadow.toBpsShadow()))
        setVarOutValue("background", json.encodeToJsonElement(widget.background.toBpsBackground()))

        // Fields shared with other widgets are written after the chart-specific outputs.
        GetCommonFileds(this@BarChartBlockGetProperties, bffWidget)

        if (CoreApplication.isShowLogcat()) bpBlock.logcat("LOGS", "BarChart: $bpBlock, result=${json.encodeToString(widget)}")
    }
    return nextBlock(bpBlock, bp)
}

/**
 * As in the getter, a missing application or widget skips every update but still returns the next
 * block.
 */
suspend fun BffBPData.BarChartBlockUpdateProperties(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        // Widget key comes from the "id" variable, falling back to the supervisor item id
        val widgetKey = getVarInValue("id") ?: supervisorParams?.item?.id ?: ""
        val widget = (CoreApplication.INSTANCE ?: return@tryExecuteOnMain)
            .getBffWidgetByWidgetKey(widgetKey) ?: return@tryExecuteOnMain

        val legend = getVarInValue("legend")
        val legendPosition = getVarInValue("legend_position")
        val barDirection = getVarInValue("bar_direction")
        val valuesOnChart = getVarInValue("values_on_chart")
        val xAxisLabel = getVarInValue("x_axis_label")
        // When the angle input is absent, the value stays null rather than becoming zero.
        val xAxisLabelAngle = getVarInIntValue("x_axis_label_angle")?.toInt()
        val yAxisLabel = getVarInValue("y_axis_label")
        val margin = getVarInJsonValue("margin")
        val padding = getVarInJsonValue("padding")
        val border = getVarInJsonValue("border")
        // Unlike margin, padding, border and background, which stay null when absent, a missing
        // size or shadow decodes to a default-constructed object.
        val size = getVarInJsonValue("size")?.let { json.decodeFromJsonElement<BpsSize>(it) } ?: BpsSize()
        val shadow = getVarInJsonValue("shadow")?.let { json.decodeFromJsonElement<BpsShadow>(it) } ?: BpsShadow()
        val background = getVarInJsonValue("background")?.let { json.decodeFromJsonElement<BpsBackground>(it) }

        val widgetNew = BffChartBar(
            _displayOptions = HashMap<BffBarChartDisplayOptions, Boolean?>().apply {
                // toBooleanStrictOrNull accepts only exactly "true" or "false". Inputs such as
                // "True" or "1" store null under SHOW_LEGEND.
                this[BffBarChartDisplayOptions.SHOW_LEGEND] = legend?.toBooleanStrictOrNull()
            },
            _width = size.toBffWidthSize(),
            _height = size.toBffHeightSize(),
            _margin = margin?.let { json.decodeFromJsonElement<BpsMarginPadding>(it).toList() },
            _padding = padding?.let { json.decodeFromJsonElement<BpsMarginPadding>(it).toList() },
            _border = border?.let { json.decodeFromJsonElement<BpsBorder>(it).toBffBorder() },
            _xAxisLabel = xAxisLabel,
            _xAxisLabelAngle = xAxisLabelAngle,
            _yAxisLabel = yAxisLabel,
            _valuesOnChart = BpsValuesOnChart.values().firstOrNull { it.jsonName == valuesOnChart }?.toBffValuesOnChart(),
            _chartDirection = BpsBarDirection.values().firstOrNull { it.jsonName == barDirection }?.toBffBarDirection(),
            _legendPosition = BpsLegendPosition.values().firstOrNull { it.jsonName == legendPosition }?.toBffLegendPosition(),
            _background = background?.toBffBackground(),
            _shadow = shadow.toBffShadow(),
        )

        // Common fields are applied to the live widget before the chart value is replaced below.
        UpdateCommonFileds(this@BarChartBlockUpdateProperties, widget)

        if (CoreApplication.isShowLogcat()) bpBlock.logcat("LOGS", "BarChart: $bpBlock, widget=${json.encodeToString(widgetNew)}")
        // mergeAll works on a copy, and the result is assigned back, so the value holder receives
        // a new object instead of the old one being changed in place.
        widget.widget.value = (widget.widget.value as BffChartBar).copy().apply { mergeAll(widgetNew) }

        // Data is replaced only when a "data" array is given. An empty array clears the chart. The
        // clear and addAll run together on the main dispatcher, so the list is swapped in one
        // main-thread step.
        getVarInJsonArrayValue("data")?.let {
            withContext(Dispatchers.Main) {
                widget.widgetData.clear()
                widget.widgetData.addAll(it)
            }
        }

        // The timestamp is set last, after the properties and data have been updated.
        widget.currentTime.value = System.currentTimeMillis()
    }
    return nextBlock(bpBlock, bp)
}
