/*
 * Builds the pie chart's entries from the element list and gives each entry a color that is picked
 * by position. It then applies fixed styling and redraws the chart. The chart is reconfigured on
 * every call.
 */
package io.appmaster.ui.component.v4

import android.widget.LinearLayout
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.v4.widget.V4ChartPie
import io.appmaster.ui.R
import io.appmaster.ui.app.getValue
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.util.toComposeColor
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject

/**
 * Fills the pie chart inside the given layout with one slice per element.
 */
class PieChartBinder(
    private val elements: SnapshotStateList<JsonElement>,
    private val pieWidget: V4ChartPie,
    private val renderData: V4RenderData
) : (LinearLayout) -> Unit {

    override fun invoke(linearLayout: LinearLayout) {
        // The layout must contain a PieChart with this id; the chart is looked up again on every
        // bind.
        val chart = linearLayout.findViewById<PieChart>(R.id.pie_chart)

        chart.holeRadius = 12f
        chart.transparentCircleRadius = 13.200001f
        chart.legend.isEnabled = false

        val pieEntries = mutableListOf<PieEntry>()
        val colorsComposeList = mutableListOf<Int>()

        // Each element adds exactly one entry and one color, so the entry list and the color list
        // stay the same length and in the same order.
        elements.forEachIndexed { index, el ->
            val label = el.jsonObject["first_name"]?.let { it.getValue() }
            // The slice size comes from the element's "id" field. If that field is missing or its
            // value does not parse as a float, the slice size is 0.
            val value = el.jsonObject["id"]?.let { it.getValue() }?.toFloatOrNull() ?: 0f
            pieEntries.add(PieEntry(value, label ?: ""))

            // An empty widget palette falls back to the shared chart colors.
            val sectors = pieWidget.pieColors.ifEmpty { ColorTools.chartColors }
            // Colors repeat in a cycle: with three colors, element 4 uses sectors[1]. A color that
            // can't be resolved falls back to the primary color.
            val color = renderData.colorTools.getColor(sectors[index % sectors.size], ColorTools.FallbackColor.PRIMARY)
            colorsComposeList.add(color.toComposeColor().toArgb())
        }

        val labelColorInt = Color.White.toArgb()

        val pieDataSet = PieDataSet(pieEntries, "").apply {
            colors = colorsComposeList
        }

        // Because percent values are used, the slices show their share of the total rather than
        // the raw field values.
        chart.setUsePercentValues(true)
        chart.setDrawEntryLabels(true)
        pieDataSet.xValuePosition = PieDataSet.ValuePosition.INSIDE_SLICE
        pieDataSet.yValuePosition = PieDataSet.ValuePosition.INSIDE_SLICE

        val pieData = PieData(pieDataSet)
        pieData.setValueTextSize(11f)
        pieData.setValueTextColor(labelColorInt)
        chart.setEntryLabelColor(labelColorInt)

        chart.data = pieData
        chart.description.isEnabled = false
        chart.legend.setDrawInside(false)
        // The chart only redraws from the new data after it is invalidated.
        chart.invalidate()
    }

}
