/*
 * Two blueprint block steps for a pie chart widget. The first finds the widget by id and writes
 * its settings to output variables, most of them as JSON strings. The second reads the same
 * variables as inputs, builds a partial BffChartPie from them, merges it into a copy of the
 * current chart and stores the result back. Both resolve the widget through CoreApplication by the
 * "id" input, falling back to the supervisor item id. Both do their work inside
 * bpBlock.tryExecuteOnMain and then return whatever nextBlock(bp) gives.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsBackground
import io.appmaster.sdk.entity.bps.companents.BpsBarDirection
import io.appmaster.sdk.entity.bps.companents.BpsBorder
import io.appmaster.sdk.entity.bps.companents.BpsLegendPosition
import io.appmaster.sdk.entity.bps.companents.BpsMarginPadding
import io.appmaster.sdk.entity.bps.companents.BpsSize
import io.appmaster.sdk.entity.bps.companents.BpsValuesOnChart
import io.appmaster.sdk.entity.bps.companents.toBpsMarginPadding
import io.appmaster.sdk.entity.widget.BffChartPie
import io.appmaster.sdk.entity.widget.BffPieChartDisplayOptions
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString

suspend fun BffBPData.PieChartBlockGetProperties(): BffBPBlock? {
    bpBlock.tryExecuteOnMain {
        // The "id" input wins over the supervisor item id, with an empty string as the last
        // fallback; if no widget matches the key, the lambda returns early and no outputs are set.
        val variableId = getVarInValue("id") ?: supervisorParams?.item?.id ?: ""
        val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(variableId) ?: return@tryExecuteOnMain

        (widget.widget.value as BffChartPie).run {
            setVarOutValue("internal_radius", initialRadius)
            // A missing or null SHOW_LEGEND entry is reported as false.
            setVarOutValue("legend", displayOptions[BffPieChartDisplayOptions.SHOW_LEGEND] as Boolean? ?: false)
            // Each enum is first mapped to its Bps counterpart and then encoded with the shared
            // json instance, so the outputs are JSON strings rather than raw names.
            json.run {
                encodeToString<BpsLegendPosition>(legendPosition.toBpsLegendPosition()).apply {
                    setVarOutValue("legend_position", this)
                }
                encodeToString<BpsBarDirection>(chartDirection.toBpsBarDirection()).apply {
                    setVarOutValue("bar_direction", this)
                }
                encodeToString<BpsValuesOnChart>(valuesOnChart.toBpsValuesOnChart()).apply {
                    setVarOutValue("values_on_chart", this)
                }
            }

            setVarOutJsonArrayValue("data", widget.widgetData.toList())
            setVarOutValue("margin", json.encodeToString(margin.toBpsMarginPadding()))
            setVarOutValue("padding", json.encodeToString(padding.toBpsMarginPadding()))
            setVarOutValue("border", json.encodeToString(border.toBpsBorder()))
            // Width and height each carry a number and a unit, and all four are packed into one
            // BpsSize object.
            setVarOutValue(
                "size",
                json.encodeToString(BpsSize(width.size, width.unit.toBpsUnit(), height.size, height.unit.toBpsUnit()))
            )
            setVarOutValue("background", json.encodeToString(background.toBpsBackground()))
            GetCommonFileds(widget)
            // Logging is optional and records both the block data and the chart as encoded JSON.
            if (CoreApplication.isShowLogcat()) {
                bpBlock.logcat(
                    "LOGS",
                    "PieChart: ${this@PieChartBlockGetProperties}, result=${json.encodeToString(this)}"
                )
            }
        }
    }
    // This line is reached whether or not the widget was found.
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.PieChartBlockUpdateProperties(): BffBPBlock? {
    bpBlock.tryExecuteOnMain {
        val widget = supervisorParams
        val variableId = getVarInValue("id") ?: widget?.item?.id ?: ""
        val oldWidget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(variableId) ?: return@tryExecuteOnMain

        // The radius arrives as text and is parsed with toFloatOrNull below, so a non-numeric
        // value becomes null.
        val internalRadius = getVarInValue("internal_radius")

        val showLegend = getVarInBoolValue("legend")
        val jsonlegendPosition = getVarInValue("legend_position")
        val jsonbarDirection = getVarInValue("bar_direction")

        val jsonvaluesOnChart = getVarInValue("values_on_chart")

        val jsonmargin = getVarInJsonValue("margin")
        val jsonpadding = getVarInJsonValue("padding")
        val jsonborder = getVarInJsonValue("border")

        // An absent size decodes to a default BpsSize(). Unlike margin, padding and border, width
        // and height are therefore always passed on.
        val bpissize = (getVarInJsonValue("size")?.let { jsonObject ->
            json.decodeFromJsonElement(BpsSize.serializer(), jsonObject)
        } ?: BpsSize())


        val backgroundElement = getVarInJsonValue("background")
        val jsonbackground = (backgroundElement?.let { jsonObject ->
            json.decodeFromJsonElement(BpsBackground.serializer(), jsonObject)
        } ?: BpsBackground())

        // The map only ever holds SHOW_LEGEND, and its value is null when the "legend" input
        // yields null.
        val displayOptions = HashMap<BffPieChartDisplayOptions, Boolean?>()
        displayOptions.set(BffPieChartDisplayOptions.SHOW_LEGEND, showLegend)

        val bffsize = bpissize.toBffWidthSize()
        val bffheightSize = bpissize.toBffHeightSize()
        val widgetMargin = jsonmargin?.let { jsonObject ->
            json.decodeFromJsonElement(BpsMarginPadding.serializer(), jsonObject).toList()
        }
        val widgetPadding = jsonpadding?.let { jsonObject ->
            json.decodeFromJsonElement(BpsMarginPadding.serializer(), jsonObject).toList()
        }
        val widgetBorder = jsonborder?.let { jsonObject ->
            json.decodeFromJsonElement(BpsBorder.serializer(), jsonObject).toBffBorder()
        }

        // The background is only applied when the variable was actually given.
        val widgetBackground = if (backgroundElement != null) jsonbackground.toBffBackground() else null
        // The raw input string must equal an enum's jsonName exactly; no match or a missing input
        // gives null.
        val widgetLegendPosition = BpsLegendPosition.values().find { it.jsonName == jsonlegendPosition }?.toBffLegendPosition()
        val widgetInternalRadius = internalRadius?.toFloatOrNull()
        val widgetBarDirection = BpsBarDirection.values().find { it.jsonName == jsonbarDirection }?.toBffBarDirection()
        val widgetValuesOnChart = BpsValuesOnChart.values().find { it.jsonName == jsonvaluesOnChart }?.toBffValuesOnChart()

        // Every input that was absent or unmatched is null here, and this partial chart is what
        // mergeAll combines with the current one.
        val pieChart = BffChartPie(
            _width = bffsize,
            _height = bffheightSize,
            _padding = widgetPadding,
            _margin = widgetMargin,
            _border = widgetBorder,
            _background = widgetBackground,
            _displayOptions = displayOptions,
            _legendPosition = widgetLegendPosition,
            _chartDirection = widgetBarDirection,
            _initialRadius = widgetInternalRadius,
            _valuesOnChart = widgetValuesOnChart,
        )

        // The common fields are updated on the existing widget before its chart value is replaced.
        UpdateCommonFileds(oldWidget)

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "PieChart: $this, widget=${json.encodeToString(pieChart)}")
        }

        // The merge works on a copy, and the copy is then assigned as a new value to widget.value.
        val result = (oldWidget.widget.value as BffChartPie).copy()
        result.mergeAll(pieChart)

        oldWidget.widget.value = result
        // The data list is replaced only when a "data" array was given. It is cleared and refilled
        // on Dispatchers.Main, so an empty array empties the list.
        getVarInJsonArrayValue("data")?.let { data ->
            withContext(Dispatchers.Main) {
                oldWidget.widgetData.clear()
                oldWidget.widgetData.addAll(data)
            }
        }
        // The widget is stamped with the current time on every update that found it, after the
        // chart and data have changed.
        oldWidget.currentTime.value = System.currentTimeMillis()
    }
    return bpBlock.nextBlock(bp)
}
