/*
 * Fills the LineChart found in the given layout from a list of JSON rows, building one data set
 * per configured series. Each series reads its y values from the same rows through its own field
 * id, while x labels are gathered only during the first series' pass. Every call builds fresh
 * LineData that replaces whatever the chart held, then styles the axes and legend and redraws.
 */
package io.appmaster.ui.component.widget

import android.widget.LinearLayout
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.toArgb
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.widget.BffChartLine
import io.appmaster.sdk.entity.widget.BffLineChartDisplayOptions
import io.appmaster.ui.R
import io.appmaster.ui.app.getValue
import io.appmaster.ui.app.recordFirebaseException
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.util.ChartAxisValueFormatter
import io.appmaster.ui.util.toComposeColor
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject

internal class LineChartUpdater(
    val line: BffChartLine,
    val jsonElements: SnapshotStateList<JsonElement>,
    val renderData: WidgetRenderData,
) : (LinearLayout) -> Unit {
    override fun invoke(linearLayout: LinearLayout) {
        val chart = linearLayout.findViewById<LineChart>(R.id.line_chart)


        val lineData = ArrayList<ILineDataSet>()
        val xLabels = ArrayList<String>()
        line.lines.forEachIndexed { index, chartLine ->


            val values = ArrayList<Entry>()
            // A series gets rows only while the row count exceeds its position, and a positive
            // maxPoints keeps just the newest rows, e.g. 8 rows with maxPoints 5 leaves rows 4 to
            // 8.
            val jsonChartElements = if (jsonElements.size > index) {
                if (line.maxPoints > 0) jsonElements.takeLast(line.maxPoints) else jsonElements
            } else emptyList()
            jsonChartElements.forEachIndexed { index1, jsonElement ->
                try {
                    // x axis labels
                    if (index == 0) {
                        // Labels are collected once, on series 0, so later series reuse them
                        // instead of adding duplicates.
                        jsonElement.jsonObject[line.xAxisValueFieldId]?.let { xValueElement ->
                            xValueElement.getValue()?.let { xLabels.add(it) }
                        }
                    }

                    // X is the 1-based position within the kept rows, so the first kept row sits
                    // at 1; a missing or non-numeric value plots as 0.
                    values.add(
                        Entry(
                            (index1 + 1).toFloat(),
                            jsonElement.jsonObject[chartLine.valueFieldId]?.getValue()
                                ?.toFloatOrNull()
                                ?: 0f
                        )
                    )
                } catch (e: Exception) {
                    // A row that fails, such as one that is not a JSON object, is reported and
                    // skipped while the remaining rows still load.
                    recordFirebaseException(e)
                }
            }

            LineDataSet(values, chartLine.legend).apply {
                // The series color resolves through colorTools, falling back to the primary color,
                // and becomes an ARGB int because the chart library takes int colors.
                val lineColor = renderData.colorTools
                    .getColor(chartLine.color, ColorTools.FallbackColor.PRIMARY)
                    .toComposeColor()
                    .toArgb()
                configureLine(line, lineColor)
            }.also {
                lineData.add(it)
            }
        }

        chart.legend.isEnabled = false
        chart.data = LineData(lineData)
        chart.description.isEnabled = false

        // Without labels the axis keeps the chart's default numeric formatting.
        if (xLabels.isNotEmpty()) {
            chart.xAxis.valueFormatter = ChartAxisValueFormatter(line.xAxisValueType, xLabels)
        }

        chart.xAxis.run {
            setGranularityEnabled(true)
            setDrawGridLines(false)
            position = XAxis.XAxisPosition.BOTTOM
            textColor = "#732C3542".toComposeColor().toArgb()
            setAxisLineWidth(1f)
            axisLineColor = "#72416180".toComposeColor().toArgb()
            labelRotationAngle = line.xAxisLabelAngle
        }

        chart.axisLeft.run {
            gridColor = "#26416180".toComposeColor().toArgb()
            textColor = "#732C3542".toComposeColor().toArgb()
            setDrawAxisLine(false)
        }

        chart.axisRight.isEnabled = false
        chart.legend.setDrawInside(false)
        chart.invalidate()
    }

    /**
     * Line, points and fill share one color, and fillAlpha 25 out of 255 keeps the area faint.
     * Missing display options count as off, and smoothing applies only when its option is exactly
     * true.
     */
    private fun LineDataSet.configureLine(
        line: BffChartLine,
        lineColor: Int,
    ) {

        this.color = lineColor
        setLineWidth(line.lineWidth)
        setCircleColor(lineColor)
        setFillColor(lineColor)
        fillAlpha = 25
        setDrawValues(false)
        setDrawFilled(line.displayOptions[BffLineChartDisplayOptions.SHOW_CHART_AREA] as Boolean? ?: false)
        setDrawCircles(line.displayOptions[BffLineChartDisplayOptions.SHOW_POINTS] as Boolean? ?: false)
        mode = when (line.displayOptions[BffLineChartDisplayOptions.SMOOTH_LINES]) {
            true -> LineDataSet.Mode.CUBIC_BEZIER
            else -> LineDataSet.Mode.LINEAR
        }
    }
}
