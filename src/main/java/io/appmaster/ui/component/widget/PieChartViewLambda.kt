/*
 * Configures an MPAndroidChart PieChart found inside a LinearLayout from a pie-widget description
 * and a list of JSON rows. Each row becomes one slice: its value is parsed from the field named by
 * yAxisValueFieldId, its label is read from the field named by xAxisValueFieldId, and its colour
 * comes from a palette cycled by row index. The chart's settings (hole size, whether values show
 * as percentages or raw numbers, where labels sit, the percentage number format) follow the widget
 * description.
 */
package io.appmaster.ui.component.widget

import android.widget.LinearLayout
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.widget.BffChartPie
import io.appmaster.sdk.entity.widget.BffPieChartDisplayOptions
import io.appmaster.sdk.entity.widget.BffValuesOnChart
import io.appmaster.sdk.entity.widget.BffValuesPosition
import io.appmaster.ui.R
import io.appmaster.ui.app.getValue
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.util.toComposeColor
import java.text.DecimalFormat
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject

/**
 * Invoked with a layout that must contain a PieChart with id pie_chart; each call rebuilds the
 * whole data set from the current contents of elements and replaces the chart's data.
 */
internal class PieChartViewLambda(
    val pie: BffChartPie,
    val elements: SnapshotStateList<JsonElement>,
    val renderData: WidgetRenderData
) : (LinearLayout) -> Unit {
    override fun invoke(linearLayout: LinearLayout) {
        val pieChart = linearLayout.findViewById<PieChart>(R.id.pie_chart)

        pieChart.holeRadius = pie.initialRadius
        // The translucent ring is drawn 10% wider than the hole, so a radius of 50 gives a ring of
        // 55.
        pieChart.transparentCircleRadius = pie.initialRadius * 1.1f

        pieChart.legend.isEnabled = false

        val pieEntries: ArrayList<PieEntry> = ArrayList()
        var inc = 0

        var labelColor = Color.White.toArgb()

        val colors = arrayListOf<Int>()
        var y = ""
        var x = ""
        // Rows are processed in list order, so slice i and colour i always refer to the same row.
        elements.forEach { jsonElement ->
            y = jsonElement.jsonObject[pie.xAxisValueFieldId]?.getValue() ?: ""
            x = jsonElement.jsonObject[pie.yAxisValueFieldId]?.getValue() ?: ""

            val pieEntry = if (pie.displayOptions[BffPieChartDisplayOptions.SHOW_LABELS] == true) {
                // A value that is missing or not numeric becomes a 0f slice instead of failing.
                PieEntry(x.toFloatOrNull() ?: 0f, if (y.isNotEmpty()) {y} else {""})
            } else {PieEntry(x.toFloatOrNull() ?: 0f,"")}

            pieEntries.add(pieEntry)
            // The palette index wraps around, so if chartColors held 3 colours the fourth row
            // would reuse the first colour.
            colors += renderData.colorTools.getColor(ColorTools.chartColors[inc++ % ColorTools.chartColors.size], ColorTools.FallbackColor.PRIMARY).toComposeColor().toArgb()
        }

        val dataSet = PieDataSet(pieEntries, "")
        dataSet.setColors(colors)
        // Entry labels appear only in PERCENTAGE or VALUE mode with SHOW_LABELS set; any other
        // mode hides both labels and values.
        when (pie.valuesOnChart) {
            BffValuesOnChart.PERCENTAGE -> {
                pieChart.setUsePercentValues(true)
                pieChart.setDrawEntryLabels(pie.displayOptions[BffPieChartDisplayOptions.SHOW_LABELS] == true)
            }
            BffValuesOnChart.VALUE -> {
                pieChart.setUsePercentValues(false)
                pieChart.setDrawEntryLabels(pie.displayOptions[BffPieChartDisplayOptions.SHOW_LABELS] == true)
            }
            else -> {
                pieChart.setDrawEntryLabels(false)
                dataSet.setDrawValues(false)
            }
        }
        when (pie.valuesPosition) {
            BffValuesPosition.INSIDE -> {
                dataSet.xValuePosition = PieDataSet.ValuePosition.INSIDE_SLICE
                dataSet.yValuePosition = PieDataSet.ValuePosition.INSIDE_SLICE
            }
            BffValuesPosition.OUTSIDE -> {
                dataSet.xValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
                dataSet.yValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
                dataSet.valueLinePart1OffsetPercentage = 100f
                dataSet.valueLinePart1Length = 0.6f
                dataSet.valueLinePart2Length = 0.6f
                dataSet.setSliceSpace(0f)
                // Labels and values drawn outside the slices use black; in every other position
                // they stay white.
                labelColor = Color.Black.toArgb()
            }
            else -> {}
        }

        val pieData = PieData(dataSet)

        when (pie.valuesOnChart) {
            BffValuesOnChart.PERCENTAGE -> {
                val value = PercentFormatter(pieChart)
                // With labelsPrecision 2 the pattern is "###,###,##0.00", and with 0 or less it is
                // "###,###,##0", so 1234.5 would print as 1,234.50 and 1,235.
                val pattern = "###,###,##0".plus(if (pie.labelsPrecision > 0) ".".plus("0".repeat(pie.labelsPrecision)) else "")
                val decimalFormat = DecimalFormat(pattern)
                value.mFormat = decimalFormat
                pieData.setValueFormatter(value)
            }
            else -> {}
        }
        pieData.setValueTextSize(11f)
        pieData.setValueTextColor(labelColor)

        pieChart.setEntryLabelColor(labelColor)

        pieChart.setData(pieData)
        pieChart.description.isEnabled = false
        pieChart.legend.setDrawInside(false)

        // Forces a redraw so the new data and settings become visible.
        pieChart.invalidate()
    }
}
