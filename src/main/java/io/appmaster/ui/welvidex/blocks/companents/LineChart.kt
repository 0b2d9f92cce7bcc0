/*
 * Connects a block program step to a line chart widget, which it finds by key in the application's
 * widget registry. The getter copies the widget's chart settings and common styles into output
 * variables, turning style objects into JSON. The setter builds a partial BffChartLine from input
 * variables and merges it into a copy of the current widget, which then replaces the widget's
 * value. If a data input is given, the setter also replaces the widget's data list on the main
 * dispatcher. Both functions do their work inside tryExecuteOnMain with the current block and then
 * return the block that follows it.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.entity.bps.BffBPBlock
import app.welvidex.CursorTransportMapper
import io.appmaster.sdk.entity.bps.companents.BpsBackground
import io.appmaster.sdk.entity.bps.companents.BpsBorder
import io.appmaster.sdk.entity.bps.companents.BpsLegendPosition
import io.appmaster.sdk.entity.bps.companents.BpsMarginPadding
import io.appmaster.sdk.entity.bps.companents.BpsShadow
import io.appmaster.sdk.entity.bps.companents.BpsSize
import io.appmaster.sdk.entity.bps.companents.toBpsMarginPadding
import io.appmaster.sdk.entity.widget.BffChartLine
import io.appmaster.sdk.entity.widget.BffLineChartDisplayOptions
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.JsonElement

/**
 * Reads the chart named by the id input into output variables; nothing is written when no widget
 * matches, but the next block is still returned.
 */
suspend fun BffBPData.LineChartBlockGetProperties(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        // An explicit id input takes precedence over the supervisor item's id.
        val docId = getVarInValue("id")?:(supervisorParams?.item?.id?:"")
        CoreApplication.INSTANCE?.run {
            // An unknown key leaves the run block early, so none of the outputs below are set.
            val bffByWidget = getBffWidgetByWidgetKey(docId)?: return@run
            // This is a hard cast, so a widget of another type throws ClassCastException here
            // instead of producing outputs.
            val cast = bffByWidget.widget.value as BffChartLine
            setVarOutValue("chart_line_width", cast.lineWidth)
            setVarOutValue("max_points", cast.maxPoints)
            // A missing option key or a null value reads as false, so these four outputs are never
            // null.
            setVarOutValue("smooth_lines", cast.displayOptions[BffLineChartDisplayOptions.SMOOTH_LINES] as Boolean? ?: false)
            setVarOutValue("chart_area", cast.displayOptions[BffLineChartDisplayOptions.SHOW_CHART_AREA] as Boolean? ?: false)
            setVarOutValue("points", cast.displayOptions[BffLineChartDisplayOptions.SHOW_POINTS] as Boolean? ?: false)
            setVarOutValue("legend", cast.displayOptions[BffLineChartDisplayOptions.SHOW_LEGEND] as Boolean? ?: false)
            // Unlike the style outputs below, which are JSON elements, legend_position is written
            // as an encoded string.
            setVarOutValue("legend_position", json.encodeToString(BpsLegendPosition.serializer(), cast.legendPosition.toBpsLegendPosition()))
            setVarOutValue("x_axis_label", cast.xAxisLabel)
            setVarOutValue("x_axis_label_angle", cast.xAxisLabelAngle)
            setVarOutValue("y_axis_label", cast.yAxisLabel)
            // The output receives a list copy of the widget data, not the live collection.
            setVarOutJsonArrayValue("data", bffByWidget.widgetData.toList())

            //common styles
            setVarOutValue("margin", json.encodeToJsonElement(BpsMarginPadding.serializer(), cast.margin.toBpsMarginPadding()))
            setVarOutValue("padding", json.encodeToJsonElement(BpsMarginPadding.serializer(), cast.padding.toBpsMarginPadding()))
            setVarOutValue("border", json.encodeToJsonElement(BpsBorder.serializer(), cast.border.toBpsBorder()))
            setVarOutValue("size", json.encodeToJsonElement(BpsSize.serializer(), BpsSize(
                width = cast.width.size,
                widthUnit = cast.width.unit.toBpsUnit(),
                height = cast.height.size,
                heightUnit = cast.height.unit.toBpsUnit(),
            )))
            // The nullable serializer lets a widget without a shadow produce a JSON null.
            setVarOutValue("shadow", json.encodeToJsonElement(BpsShadow.serializer().nullable, cast.shadow.toBpsShadow()))
            setVarOutValue("background", json.encodeToJsonElement(BpsBackground.serializer(), cast.background.toBpsBackground()))
            GetCommonFileds(bffByWidget)

            // The log is built only when logcat display is on, with the serialized chart appended
            // after the prefix.
            if (CoreApplication.isShowLogcat()) {
                val builder = StringBuilder("LineChart: ")
                val log = builder.append(CursorTransportMapper.appendFuncJson(this@LineChartBlockGetProperties, builder, ", result=").encodeToString(BffChartLine.serializer(), cast)).toString()
                bpBlock.logcat("LOGS", log)
            }
        }
    }
    return bpBlock.nextBlock(bp)
}


/**
 * Applies input variables to the chart named by id, then replaces its data when a data input is
 * present.
 */
suspend fun BffBPData.LineChartBlockUpdateProperties(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        val docId = getVarInValue("id")?:(supervisorParams?.item?.id?:"")
        // Without an application instance or a matching widget, the whole update is skipped.
        val core = CoreApplication.INSTANCE?: return@tryExecuteOnMain
        val bffByWidget = core.getBffWidgetByWidgetKey(docId)?: return@tryExecuteOnMain

        // a missing size still resets width and height to the defaults of an empty BpsSize
        val size = getVarInJsonValue("size")?.let { json.decodeFromJsonElement(BpsSize.serializer(), it) } ?: BpsSize()

        val line = BffChartLine(
            _lineWidth = getVarInIntValue("chart_line_width")?.toInt(),
            _maxPoints = getVarInIntValue("max_points")?.toInt(),
            _displayOptions = hashMapOf(
                BffLineChartDisplayOptions.SMOOTH_LINES to getVarInBoolValue("smooth_lines"),
                BffLineChartDisplayOptions.SHOW_CHART_AREA to getVarInBoolValue("chart_area"),
                BffLineChartDisplayOptions.SHOW_POINTS to getVarInBoolValue("points"),
                BffLineChartDisplayOptions.SHOW_LEGEND to getVarInBoolValue("legend"),
            ),
            _xAxisLabel = getVarInValue("x_axis_label"),
            _xAxisLabelAngle = getVarInIntValue("x_axis_label_angle")?.toInt(),
            _yAxisLabel = getVarInValue("y_axis_label"),
            _legendPosition = getVarInValue("legend_position")?.run {
                // The legend input is matched against each position's jsonName; if nothing
                // matches, the value is null.
                BpsLegendPosition.values().firstOrNull { position -> position.jsonName == this }?.toBffLegendPosition()
            },

            //common styles
            _margin = getVarInJsonValue("margin")?.let { json.decodeFromJsonElement(BpsMarginPadding.serializer(), it) }?.toList(),
            _padding = getVarInJsonValue("padding")?.let { json.decodeFromJsonElement(BpsMarginPadding.serializer(), it) }?.toList(),
            _border = getVarInJsonValue("border")?.let { json.decodeFromJsonElement(BpsBorder.serializer(), it) }?.toBffBorder(),
            _background = getVarInJsonValue("background")?.let { json.decodeFromJsonElement(BpsBackground.serializer(), it) }?.toBffBackground(),
            _width = size.toBffWidthSize(),
            _height = size.toBffHeightSize(),
            _shadow = getVarInJsonValue("shadow")?.let { json.decodeFromJsonElement(BpsShadow.serializer(), it) }?.toBffShadow()
        )
        // Common fields are updated before the chart body is replaced.
        UpdateCommonFileds(bffByWidget)

        if (CoreApplication.isShowLogcat()) {
            val builder = StringBuilder("LineChart: ")
            val log = builder.append(CursorTransportMapper.appendFuncJson(this, builder, ", widget=").encodeToString(BffChartLine.serializer(), line)).toString()
            bpBlock.logcat("LOGS", log)
        }

        //update Widget Body
        val widget = (bffByWidget.widget.value as BffChartLine).copy()
        widget.mergeAll(line)
        bffByWidget.widget.value = widget

        // update Run Values
        getVarInValue("data")?.let {
            // The input must be a JSON array string; a parse error is thrown here, before the
            // existing list is touched.
            val newValues = json.decodeFromString(ListSerializer(JsonElement.serializer()), it)
            // Clearing and refilling the list happen together on the main dispatcher.
            withContext(Dispatchers.Main) {
                bffByWidget.widgetData.clear()
                bffByWidget.widgetData.addAll(newValues)
            }
        }
        // The timestamp is refreshed after every update, whether or not data was supplied.
        bffByWidget.updateCurrentTime()
    }
    return bpBlock.nextBlock(bp)
}
