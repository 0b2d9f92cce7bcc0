/*
 * Fills a LineChart found in an inflated layout with one data set per configured y-axis series,
 * reading each value from the JSON rows by the field's jsonName. For each series it walks the rows
 * and turns row j into a point at x = j + 1, and only the first series also collects x-axis
 * labels. Each data set is styled from the line config and the render data's color tools. The axes
 * then get fixed colors before the chart is redrawn.
 */
package io.appmaster.ui.component.v4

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
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.BffValueType
import io.appmaster.sdk.entity.v4.widget.V4ChartLine
import io.appmaster.ui.R
import io.appmaster.ui.app.getValue
import io.appmaster.ui.app.recordFirebaseException
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.util.ChartAxisValueFormatter
import io.appmaster.ui.util.toComposeColor
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject

class LineChartSetup(
    private val line: V4ChartLine,
    private val model: BffModel?,
    private val jsonRows: SnapshotStateList<JsonElement>,
    private val renderData: V4RenderData,
) : (LinearLayout) -> Unit {
    override fun invoke(linearLayout: LinearLayout) {
        val chart = linearLayout.findViewById<LineChart>(R.id.line_chart)
        val entries: ArrayList<ILineDataSet> = ArrayList<ILineDataSet>()
        val xValues: MutableList<String> = ArrayList()
        // i indexes the series. The jsonRows.size > i guard gives a series points only when there
        // are more rows than its index. For example, with 2 rows a third series (i = 2) stays
        // empty.
        line.yAxisValue.forEachIndexed { i, yAxis ->
            val lineEntries = mutableListOf<Entry>()
            if(jsonRows.size > i){
                jsonRows.forEachIndexed { j, jsonElement ->
                    try {
                        val yAxisField = model?.getFiledById(yAxis.valueFieldId)
                        if(i == 0){
                            // Labels come from series 0 only, so xValues holds at most one label
                            // per row. A missing field or null value adds no label, which can
                            // leave xValues shorter than the entry list.
                            val label = jsonElement.jsonObject[model?.getFiledById(line.xAxisValue)?.jsonName ?: ""]?.getValue()
                            if(null != label) xValues.add(label)
                        }
                        // Example: the third row (j = 2) with the value "4.5" gives Entry(3f,
                        // 4.5f). A missing or non-numeric value plots as 0f.
                        lineEntries.add(
                            Entry(
                                (j + 1).toFloat(),
                                jsonElement.jsonObject[yAxisField?.jsonName ?: ""]?.getValue()?.toFloatOrNull() ?: 0f
                            )
                        )
                    }catch (e: Exception){
                        recordFirebaseException(e)
                    }
                }
            }
            val lineChartData = LineDataSet(lineEntries, yAxis.legend)
            val chartColor = yAxis.color
            // The series color resolves through colorTools with PRIMARY as the fallback. The same
            // ARGB int is then used for the line, the circles and the fill.
            val chartColorInt = renderData.colorTools.getColor(chartColor, fallbackColor = ColorTools.FallbackColor.PRIMARY).toComposeColor().toArgb()
            lineChartData.color = chartColorInt
            lineChartData.lineWidth = line.chartBorderWidth
            lineChartData.circleColor = chartColorInt
            lineChartData.fillColor = chartColorInt
            //should figure out a way to provide some customization.
            lineChartData.fillAlpha = 25
            lineChartData.setDrawValues(false)
            lineChartData.setDrawFilled(line.showChartArea)
            lineChartData.setDrawCircles(line.showChartPoints)
            // smoothLines draws cubic Bezier curves between points; otherwise the points are
            // joined by straight segments.
            lineChartData.mode = if (line.smoothLines) LineDataSet.Mode.CUBIC_BEZIER else LineDataSet.Mode.LINEAR

            entries.add(lineChartData)
        }
        val xAxisField = model?.getFiledById(line.xAxisValue)
        chart.apply {
            legend.isEnabled = false
            // Assigning data replaces whatever the chart showed before. The invalidate call at the
            // end triggers the redraw.
            data = LineData(entries)
            description.isEnabled = false
            xAxis.apply {
                // The label formatter is installed only when at least one label was found;
                // otherwise the axis keeps its default formatter.
                if (xValues.isNotEmpty()) {
                    // If the x-axis field can't be resolved, the formatter treats the labels as
                    // INTEGER.
                    valueFormatter = ChartAxisValueFormatter(xAxisField?.valueType ?: BffValueType.INTEGER, xValues)
                }
                isGranularityEnabled = true
                setDrawGridLines(false)
                position = XAxis.XAxisPosition.BOTTOM
                // Each hex color falls back to -1, which is opaque white as an ARGB int, when
                // parsing yields null.
                textColor = "#732C3542".toComposeColor()?.toArgb() ?: -1
                axisLineWidth = 1f
                axisLineColor = "#72416180".toComposeColor()?.toArgb() ?: -1
                labelRotationAngle = line.xAxisLabelAngle
            }

            axisLeft.apply {
                gridColor = "#26416180".toComposeColor()?.toArgb() ?: -1
                textColor = "#732C3542".toComposeColor()?.toArgb() ?: -1
                setDrawAxisLine(false)
            }

            axisRight.apply {
                // Only the left axis shows values; the right axis is hidden.
                isEnabled = false
            }

            legend.apply {
                setDrawInside(false)
            }

            invalidate()
        }
    }

}
