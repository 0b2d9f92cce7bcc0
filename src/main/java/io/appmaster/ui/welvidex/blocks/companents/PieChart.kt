/*
 * Two flow blocks that read and write the properties of a pie chart widget. Each entry point
 * builds a worker, hands it to tryExecuteOnMain and then returns bpBlock.nextBlock(bp). Both
 * workers find the widget from the "id" input, or from the supervisor's sender id when that input
 * is absent. The get worker copies the chart's settings, data and state flags into output
 * variables as strings or JSON. The update worker reads the same names as inputs, builds a partial
 * BffChartPie, merges it into a copy of the current chart, can replace the data list, and stamps
 * currentTime.
 */
package io.appmaster.ui.welvidex.blocks.companents

import common.LogAppender
import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsBackground
import io.appmaster.sdk.entity.bps.companents.BpsBarDirection
import io.appmaster.sdk.entity.bps.companents.BpsBorder
import io.appmaster.sdk.entity.bps.companents.BpsLegendPosition
import io.appmaster.sdk.entity.bps.companents.BpsMarginPadding
import io.appmaster.sdk.entity.bps.companents.BpsSize
import io.appmaster.sdk.entity.bps.companents.BpsValuesOnChart
import io.appmaster.sdk.entity.bps.companents.toBpsMarginPadding
import io.appmaster.sdk.entity.trigger.params.BffSupervisorParams
import io.appmaster.sdk.entity.widget.BffChartPie
import io.appmaster.sdk.entity.widget.BffPieChartDisplayOptions
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.getVarInValue
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.setVarOutValue
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import io.github.aakira.napier.Napier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonElement

object PieChart {

    /**
     * The next block is returned after the worker call, so the flow goes on even when the worker
     * returns early because no widget matches.
     */
    suspend fun BlockGetProperties(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?
    ): BffBPBlock? {
        PieChartGetPropertiesWorker(
            block = bpBlock,
            bp = bp,
            namespaceId = varNamespaceId,
            supervisorParams = supervisorParams,
        ).let {
            // The worker is passed as a suspend function value, which is why both worker classes
            // implement suspend () -> Unit.
            tryExecuteOnMain(bpBlock, it)
        }
        return bpBlock.nextBlock(bp)
    }

    /**
     * Mirrors BlockGetProperties but runs the update worker, so the input names it reads match the
     * output names written by the get worker.
     */
    suspend fun BlockUpdateProperties(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?
    ): BffBPBlock? {
        PieChartUpdatePropertiesWorker(
            block = bpBlock,
            bp = bp,
            namespaceId = varNamespaceId,
            supervisorParams = supervisorParams,
        ).let {
            tryExecuteOnMain(bpBlock, it)
        }
        return bpBlock.nextBlock(bp)
    }

    private class PieChartGetPropertiesWorker(
        private val block: BffBPBlock,
        private val bp: BffBP,
        private val namespaceId: String,
        private val supervisorParams: BffSupervisorParams?
    ): suspend () -> Unit {

        override suspend operator fun invoke() {
            // The "id" input takes precedence; the sender id is the fallback, and if both are null
            // the lookup key is an empty string.
            val widgetId = getVarInValue("id", block, bp, namespaceId)
                ?: supervisorParams?.senderId.orEmpty()
            // A null application instance or an unknown key ends the worker before any output
            // variable is set.
            val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetId)
                ?: return
            // The cast assumes the widget holds a BffChartPie; any other widget type makes it
            // throw here.
            val chart = widget.widget.value as BffChartPie
            setVarOutValue(
                "internal_radius",
                chart.initialRadius.toString(),
                block,
                namespaceId,
            )
            // A missing SHOW_LEGEND entry, or one mapped to null, is reported as "false".
            setVarOutValue(
                "legend",
                (chart.displayOptions[BffPieChartDisplayOptions.SHOW_LEGEND] as Boolean? ?: false).toString(),
                block,
                namespaceId,
            )
            setVarOutValue(
                "legend_position",
                json.encodeToString(chart.legendPosition.toBpsLegendPosition()),
                block,
                namespaceId,
            )
            setVarOutValue(
                "bar_direction",
                json.encodeToString(chart.chartDirection.toBpsBarDirection()),
                block,
                namespaceId,
            )
            setVarOutValue(
                "values_on_chart",
                json.encodeToString(chart.valuesOnChart.toBpsValuesOnChart()),
                block,
                namespaceId,
            )
            setVarOutValue(
                "data",
                json.encodeToString(widget.widgetData.toList()),
                block,
                namespaceId,
            )
            setVarOutValue(
                "margin",
                json.encodeToString(chart.margin.toBpsMarginPadding()),
                block,
                namespaceId,
            )
            setVarOutValue(
                "padding",
                json.encodeToString(chart.padding.toBpsMarginPadding()),
                block,
                namespaceId,
            )
            setVarOutValue(
                "border",
                json.encodeToString(chart.border.toBpsBorder()),
                block,
                namespaceId,
            )
            // Width and height are folded into one BpsSize, each with its own size and converted
            // unit.
            setVarOutValue(
                "size",
                json.encodeToString(
                    BpsSize(
                        chart.width.size,
                        chart.width.unit.toBpsUnit(),
                        chart.height.size,
                        chart.height.unit.toBpsUnit(),
                    )
                ),
                block,
                namespaceId,
            )
            setVarOutValue(
                "background",
                json.encodeToString(chart.background.toBpsBackground()),
                block,
                namespaceId,
            )
            setVarOutValue(
                "data",
                json.encodeToString(widget.widgetData.toList()),
                block,
                namespaceId,
            )
            // The three state flags are read from their current values and written as "true" or
            // "false".
            setVarOutValue("visible", widget.visible.value.toString(), block, namespaceId)
            setVarOutValue("loading", widget.loading.value.toString(), block, namespaceId)
            setVarOutValue("enabled", widget.enabled.value.toString(), block, namespaceId)
            StringBuilder("PieChart: ").let {
                // LogAppender.append writes block details and the separator into the builder, and
                // its return value serializes the chart for the log line.
                val logJson = LogAppender.append(block, it, ", result=")
                it.append(logJson.encodeToString(chart))
            }.toString().also { Napier.logcat("LOGS", it) }
        }
    }

    private class PieChartUpdatePropertiesWorker(
        private val block: BffBPBlock,
        private val bp: BffBP,
        private val namespaceId: String,
        private val supervisorParams: BffSupervisorParams?
    ): suspend () -> Unit {

        override suspend operator fun invoke() {
            val widgetId = getVarInValue("id", block, bp, namespaceId)
                ?: supervisorParams?.senderId.orEmpty()
            val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetId)
                ?: return

            // Each input is a nullable string, and every one that is absent becomes a null field
            // in the partial chart built below.
            val internalRadius = getVarInValue("internal_radius", block, bp, namespaceId)
            val legend = getVarInValue("legend", block, bp, namespaceId)
            val legendPosition = getVarInValue("legend_position", block, bp, namespaceId)
            val barDirection = getVarInValue("bar_direction", block, bp, namespaceId)
            val valuesOnChart = getVarInValue("values_on_chart", block, bp, namespaceId)
            val margin = getVarInValue("margin", block, bp, namespaceId)
            val padding = getVarInValue("padding", block, bp, namespaceId)
            val border = getVarInValue("border", block, bp, namespaceId)
            val size = getVarInValue("size", block, bp, namespaceId)
            val background = getVarInValue("background", block, bp, namespaceId)

            // An absent size decodes from an empty object instead of staying null, unlike
            // background, padding, margin and border. Malformed JSON throws from
            // decodeFromString.
            val sizeJson = json.decodeFromString<BpsSize>(size ?: "{}")
            // Background, padding, margin and border are decoded only when present, and malformed
            // JSON in any of them throws before the widget is touched.
            val backgroundJson = background?.let { json.decodeFromString<BpsBackground>(it) }

            // Only the fields built here are handed to mergeAll, so this object describes
            // requested changes rather than a full chart.
            val data = BffChartPie(
                _displayOptions = hashMapOf(
                    BffPieChartDisplayOptions.SHOW_LEGEND to legend?.toBooleanStrictOrNull()
                ),
                _width = sizeJson.toBffWidthSize(),
                _height = sizeJson.toBffHeightSize(),
                _padding = padding?.let {
                    // Decoded values are converted with toList before being stored as the padding
                    // list.
                    json.decodeFromString<BpsMarginPadding>(it)
                }?.toList(),
                _margin = margin?.let {
                    json.decodeFromString<BpsMarginPadding>(it)
                }?.toList(),
                _border = border?.let {
                    json.decodeFromString<BpsBorder>(it)
                }?.toBffBorder(),
                _background = backgroundJson?.toBffBackground(),
                _legendPosition = BpsLegendPosition.values()
                    .firstOrNull { legendPosition == it.jsonName }?.toBffLegendPosition(),
                _initialRadius = internalRadius?.toFloatOrNull(),
                _chartDirection = BpsBarDirection.values()
                    .firstOrNull { barDirection == it.jsonName }?.toBffBarDirection(),
                _valuesOnChart = BpsValuesOnChart.values()
                    .firstOrNull { valuesOnChart == it.jsonName }?.toBffValuesOnChart(),
            )

            val visible = getVarInValue("visible", block, bp, namespaceId)
            // The state flags are written straight to the widget, so they change even if building
            // or merging the chart later fails; non-boolean text leaves a flag unchanged.
            visible?.toBooleanStrictOrNull()?.let {
                widget.visible.value = it
            }
            val loading = getVarInValue("loading", block, bp, namespaceId)
            loading?.toBooleanStrictOrNull()?.let {
                widget.loading.value = it
            }
            val enabled = getVarInValue("enabled", block, bp, namespaceId)
            enabled?.toBooleanStrictOrNull()?.let {
                widget.enabled.value = it
            }

            // The partial chart is logged before the merge, so the log shows the requested
            // changes, not the resulting chart.
            StringBuilder("PieChart: ").let {
                val logJson = LogAppender.append(block, it, ", widget=")
                it.append(logJson.encodeToString(data))
            }.toString().also { Napier.logcat("LOGS", it) }

            (widget.widget.value as BffChartPie).copy().let {
                // Merging into a copy and assigning it replaces the state value with a new
                // instance instead of mutating the current chart in place.
                it.mergeAll(data)
                widget.widget.value = it
            }

            // Without a "data" input the existing data list is kept; only the timestamp is
            // refreshed before returning.
            val data2 = getVarInValue("data", block, bp, namespaceId)
                ?: return run { widget.currentTime.value = System.currentTimeMillis() }
            // The input must be a JSON array. It is parsed before switching threads, so a parse
            // error throws while the old list is still intact.
            val tableData = json.decodeFromString<List<JsonElement>>(data2)
            // Clearing and refilling happen together on the main dispatcher.
            withContext(Dispatchers.Main) {
                widget.widgetData.clear()
                widget.widgetData.addAll(tableData)
            }
            // currentTime is stamped on both exit paths after an update, whether or not the data
            // was replaced.
            widget.currentTime.value = System.currentTimeMillis()
        }
    }
}
