/*
 * Renders a bar chart widget by wrapping an MPAndroidChart view inside an animated, bordered
 * Compose surface. RenderChartBar subscribes to the widget and resolves colors, border, shadow
 * spacing and measured size, then passes them to ActionButtonsContent. Widget rows go through
 * getValues, which produces one label and value list per row. setBarData turns these lists into
 * either one stacked data set or one data set per bar, then styles the axes and spaces grouped
 * bars. The vertical and horizontal renderers differ only in the chart class and the rotate flag,
 * and RenderLegends draws a colored dot and field id for each bar.
 */
package io.appmaster.ui.component.widget

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.spring
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkOut
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.HorizontalBarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet

import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.widget.BffBarChartDisplayOptions
import io.appmaster.sdk.entity.widget.BffChartBar
import io.appmaster.sdk.entity.widget.BffChartFields
import io.appmaster.sdk.entity.widget.BffChartValue
import io.appmaster.sdk.entity.widget.BffLegendPosition
import io.appmaster.sdk.entity.widget.BffValuesOnChart
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.ui.app.DEFAULT_ELEVATION
import io.appmaster.ui.app.getValue
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.global.subscribeWidget3
import io.appmaster.ui.util.BffRoundedCornerShape
import io.appmaster.ui.util.ChartAxisValueFormatter
import io.appmaster.ui.util.ChartBarPercentFormatter
import io.appmaster.ui.util.SimpleFlowRow
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.bffShadow
import io.appmaster.ui.util.bffWidgetWidth
import io.appmaster.ui.util.toComposeColor

import java.text.DecimalFormat
import kotlin.math.roundToInt
import kotlinx.serialization.json.jsonObject

/**
 * The subscription is remembered per WidgetRenderData receiver, so it is created again only when
 * that receiver changes; nothing is drawn while it yields null.
 */
@Composable
fun WidgetRenderData.RenderChartBar() {
    val widget = remember(this) {
        viewModel.subscribeWidget3(widgetKey, widgetWrapper, this)
    }

    if (widget != null) {
        // The holder is remembered, but .value is read on every recomposition, so new chart data
        // is picked up; a widget of another type fails this cast.
        val data = remember(this) { widget.widget }.value as BffChartBar
        val bg = colorTools.getColor(data.background.color, ColorTools.FallbackColor.WHITE).toComposeColor()
        val borderColor = colorTools.getColor(data.border.color, ColorTools.FallbackColor.PRIMARY).toComposeColor()
        // A zero or negative border width gives no stroke and 0 dp of border padding.
        val borderPadding = if (data.border.width > 0) data.border.width.dp else 0.dp
        val border = if (data.border.width > 0) BorderStroke(borderPadding, borderColor) else null

        val shadowOffset = data.shadow.offset.y
        // The margin is the shadow spread plus its vertical offset, so spread 4 and offset 2 give
        // 6.
        val margin = if (data.shadow.spread + shadowOffset > 0) data.shadow.spread + shadowOffset else data.shadow.spread + shadowOffset

        // Screen density converts between dp and pixels, for example 2.75 px per dp.
        val offsetFactor = LocalContext.current.resources.displayMetrics.density
        // A size of -1 by -1 marks a widget that has not been measured yet.
        val widgetSize = remember { mutableStateOf(IntSize(-1, -1)) }
        val reload = remember(widget) { widget.reload }

        // The bottom padding reserves room for the shadow, scaled to pixels only when the margin
        // is positive: a margin of 6 at density 2 gives 12 px, while negative margins are passed
        // unscaled. onSizeChanged comes last, so it sees the area left after the earlier padding
        // and converts it to dp, for example 550 px at density 2.75 gives 200.
        val mainModifier = this.mainModifier.bffPadding(listOf(0, 0, (if (margin > 0) margin * offsetFactor else margin).toInt(), 0), padding = data.margin)
            .bffWidgetWidth(data.width, parentWidth = parentWidth ?: -1, margin = data.margin)
            .then(if (data.shadow.isNotEmpty()) Modifier.bffShadow(data.shadow, colorTools, offsetFactor, data.border) else Modifier)
            .bffPadding(padding = data.padding)
            .onSizeChanged {
                // size is kept in dp
                widgetSize.value = IntSize(
                    if (it.width == 0) 0 else (it.width / offsetFactor).roundToInt(),
                    if (it.height == 0) 0 else (it.height / offsetFactor).roundToInt()
                )
            }

        // A stiffness of 10000 makes the fade and size springs settle almost at once, and the 64
        // by 64 threshold ends the size animation early.
        AnimatedVisibility(
            visible = widget.visible.value,
            enter = fadeIn(spring(stiffness = 10000f)) +
                expandIn(spring(stiffness = 10000f, visibilityThreshold = IntSize(64, 64))),
            exit = shrinkOut(spring(stiffness = 10000f, visibilityThreshold = IntSize(64, 64))) +
                fadeOut(spring(stiffness = 10000f))
        ) {
            // Elevation is applied only when a shadow is configured, matching the shadow modifier
            // in mainModifier.
            Surface(
                modifier = mainModifier,
                shape = BffRoundedCornerShape(data.border.radius),
                color = Color.Transparent,
                border = border,
                elevation = if (data.shadow.isNotEmpty()) DEFAULT_ELEVATION else 0.dp
            ) {
                // ActionButtonsContent returns a composable lambda, which the trailing parentheses
                // invoke right away.
                ActionButtonsContent(data, this@RenderChartBar, mainModifier, widgetSize, reload, widget)()
            }
        }
    }
}

/**
 * Legends placed left or right stack in a top-aligned column, and every other position wraps them
 * in a flow row 4 dp below the chart.
 */
@Composable
private fun LegendContainer(modifier: Modifier, position: BffLegendPosition, content: @Composable () -> Unit) {
    if (position == BffLegendPosition.LEFT || position == BffLegendPosition.RIGHT)
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            content()
        }
    else
        SimpleFlowRow(modifier = modifier.padding(top = 4.dp)) {
            content()
        }
}

/**
 * The factory creates the chart once, while update runs on each recomposition, recomputing values
 * from the current widget data and reapplying them without rotation.
 */
@Composable
internal fun RenderVerticalBarChart(data: BffChartBar, colorTools: ColorTools, widget: BffWidget) {
    val context = LocalContext.current
    AndroidView(
        factory = { BarChart(it) },
        modifier = Modifier.fillMaxWidth(),
        update = { chart ->
            setBarData(chart, data, getValues(data, widget), colorTools, false)
        }
    )
}

/**
 * This is the same as the vertical renderer, but rotate is true, so setBarData styles the right
 * axis as the value axis.
 */
@Composable
internal fun RenderHorizontalBarChart(data: BffChartBar, colorTools: ColorTools, widget: BffWidget) {
    val context = LocalContext.current
    AndroidView(
        factory = { HorizontalBarChart(it) },
        modifier = Modifier.fillMaxWidth(),
        update = { chart ->
            setBarData(chart, data, getValues(data, widget), colorTools, true)
        }
    )
}

/**
 * Each bar field gets one row with an 8 dp dot in its color, falling back to the primary color,
 * followed by its raw valueFieldId as the label.
 */
@Composable
internal fun RenderLegends(modifier: Modifier, position: BffLegendPosition, bars: List<BffChartFields>, colorTools: ColorTools) {
    LegendContainer(modifier, position) {
        bars.forEach { field ->
            Row(
                modifier = Modifier.padding(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .size(8.dp)
                        .background(
                            colorTools.getColor(field.color, ColorTools.FallbackColor.PRIMARY).toComposeColor(),
                            CircleShape
                        )
                )
                Text(text = field.valueFieldId, modifier = Modifier.padding(start = 4.dp))
            }
        }
    }
}

/**
 * Builds one chart value per data row; its y list holds the value of every bar,
 * as a share of that bar's total when percentages are shown.
 */
internal fun getValues(data: BffChartBar, widget: BffWidget): List<BffChartValue> {
    val widgetData = widget.widgetData
    val values = arrayListOf<BffChartValue>()
    if (data.valuesOnChart == BffValuesOnChart.PERCENTAGE) {
        data.bars.forEachIndexed { barIndex, field ->
            val valueFieldId = field.valueFieldId
            // The total for each bar covers all rows, with missing or non-numeric cells counted as
            // 0; values 10, 30 and 60 give a total of 100 and shares "10.0", "30.0" and "60.0". A
            // zero total makes each share NaN or infinite.
            val total = widgetData.sumOf { it.jsonObject[valueFieldId]?.getValue()?.toDoubleOrNull() ?: 0.0 }
            for (index in widgetData.indices) {
                val item = widgetData[index]
                val value = item.jsonObject[valueFieldId]?.getValue()?.toFloatOrNull() ?: 0f
                val y = (value * 100f / total.toFloat()).toString()
                // The first bar creates each row's entry, with its x label, in row order. Later
                // bars append, because y already holds barIndex items when add(barIndex, y) runs.
                if (values.size < index + 1) {
                    // A row without the x-axis field gets an empty label.
                    val x = item.jsonObject[data.xAxisValueFieldId]?.getValue() ?: ""
                    values.add(index, BffChartValue(x, mutableListOf(y)))
                } else {
                    values[index].y.add(barIndex, y)
                }
            }
        }
    } else {
        // Raw values are stored as Float strings, so 12 becomes "12.0", and non-numeric cells
        // become "0.0".
        data.bars.forEachIndexed { barIndex, field ->
            for (index in widgetData.indices) {
                val item = widgetData[index]
                val value = item.jsonObject[field.valueFieldId]?.getValue()?.toFloatOrNull() ?: 0f
                val y = value.toString()
                if (values.size < index + 1) {
                    val x = item.jsonObject[data.xAxisValueFieldId]?.getValue() ?: ""
                    values.add(index, BffChartValue(x, mutableListOf(y)))
                } else {
                    values[index].y.add(barIndex, y)
                }
            }
        }
    }
    return values
}

/**
 * Configures a chart from precomputed rows. It expects each row's y list to hold one entry per bar
 * in data.bars order, as getValues builds it; rotate picks which side carries the value axis.
 */
fun setBarData(chart: BarChart, data: BffChartBar, values: List<BffChartValue>, colorTools: ColorTools, rotate: Boolean) {
    chart.extraTopOffset = 0f
    chart.setPadding(0, 0, 0, 0)

    // Values are drawn inside the bars, and a tap highlights only the touched stack segment, not
    // the whole bar.
    chart.setDrawValueAboveBar(false)
    chart.setHighlightFullBarEnabled(false)

    val dataSets = arrayListOf<IBarDataSet>()
    trycatch {
        // In stacked mode, each row becomes one entry at x = row index + 1 whose stack holds every
        // bar's value, and the bar colors apply to the stack segments in the same order.
        if (data.displayOptions[BffBarChartDisplayOptions.STACKED_BARS] == true) {
            val entries = arrayListOf<BarEntry>()

            values.withIndex().forEach {
                entries.add(
                    BarEntry(it.index + 1f,
                        it.value.y.map { it.toFloatOrNull() ?: 0f }
                            .toFloatArray())
                )
            }
            val dataSet = BarDataSet(entries, "")
            dataSet.setColors(data.bars.map {
                colorTools.getColor(it.color, ColorTools.FallbackColor.PRIMARY).toComposeColor().toArgb()
            })
            when (data.valuesOnChart) {
                BffValuesOnChart.VALUE, BffValuesOnChart.PERCENTAGE -> dataSet.setDrawValues(true)
                else -> dataSet.setDrawValues(false)
            }
            dataSets.add(dataSet)
        } else {
            // Otherwise each bar gets its own data set with one entry per row, also at x = row
            // index + 1, so groupBars below can shift them side by side.
            data.bars.withIndex().forEach { bar ->

                val entries = arrayListOf<BarEntry>()

                values.withIndex().forEach {
                    entries.add(
                        if (it.index == 0)
                            BarEntry(it.index + 1f,
                                listOf(it.value.y[bar.index].toFloatOrNull() ?: 0f).toFloatArray())
                        else
                            BarEntry(it.index + 1f,
                                it.value.y[bar.index].toFloatOrNull() ?: .0f)
                    )
                }
                val dataSet = BarDataSet(entries, "")
                dataSet.setColor(colorTools.getColor(bar.value.color, ColorTools.FallbackColor.PRIMARY).toComposeColor().toArgb())
                when (data.valuesOnChart) {
                    BffValuesOnChart.VALUE, BffValuesOnChart.PERCENTAGE -> dataSet.setDrawValues(true)
                    else -> dataSet.setDrawValues(false)
                }
                dataSets.add(dataSet)
            }
        }

    }

    chart.legend.isEnabled = false

    val barData = BarData(dataSets)
    // The pattern adds as many decimal zeros as labelsPrecision: 2 gives "###,###,##0.00" and 0
    // gives "###,###,##0".
    if (data.valuesOnChart == BffValuesOnChart.PERCENTAGE) {
        val formatter = ChartBarPercentFormatter()
        formatter.mFormat = DecimalFormat(
            "###,###,##0" + if (data.labelsPrecision > 0) "." + "0".repeat(data.labelsPrecision) else ""
        )
        barData.setValueFormatter(formatter)
    }

    chart.data = barData
    chart.description.isEnabled = false

    // Axis labels come from the row x values and are set only when at least one row exists.
    if (!values.isEmpty())
        chart.xAxis.valueFormatter = ChartAxisValueFormatter(data.xAxisValueType, values.map { it.x }.toMutableList())
    chart.xAxis.isGranularityEnabled = true
    chart.setFitBars(true)
    chart.xAxis.setDrawGridLines(false)

    chart.xAxis.position = XAxis.XAxisPosition.BOTTOM
    chart.xAxis.textColor = "#732C3542".toComposeColor().toArgb()
    chart.xAxis.axisLineWidth = 1f
    chart.xAxis.axisLineColor = "#72416180".toComposeColor().toArgb()
    chart.xAxis.labelRotationAngle = data.xAxisLabelAngle

    // the value axis is drawn on the right side when the chart is rotated
    if (!rotate) {
        chart.axisLeft.gridColor = "#26416180".toComposeColor().toArgb()
        chart.axisLeft.textColor = "#732C3542".toComposeColor().toArgb()
        chart.axisLeft.setDrawAxisLine(false)
        chart.axisRight.isEnabled = false
    } else {
        chart.axisRight.gridColor = "#26416180".toComposeColor().toArgb()
        chart.axisRight.textColor = "#732C3542".toComposeColor().toArgb()
        chart.axisRight.setDrawAxisLine(false)
        chart.axisLeft.isEnabled = false
    }
    chart.legend.setDrawInside(false)

    // specify the width each bar should have
    trycatch {
        // Grouping applies whenever the option is not true, including when it is missing, so
        // several bars are placed side by side.
        if (data.displayOptions[BffBarChartDisplayOptions.STACKED_BARS] != true && data.bars.size > 1) {
            val groupSpace = .08f
            val barSpace = .03f
            // With 3 bars, each bar is (1 - 0.08) / 3 - 0.03 ≈ 0.277 wide, so a group spans 3 ×
            // (0.277 + 0.03) + 0.08 = 1.0, one x unit per row. Four rows then give an axis maximum
            // of 5.
            val barWidth = (1 - groupSpace) / data.bars.size - barSpace
            chart.barData.barWidth = barWidth

            // restrict the x-axis range
            chart.xAxis.axisMinimum = 1f

            // barData.getGroupWidth(...) is a helper that calculates the width each group needs based on the provided parameters
            chart.xAxis.axisMaximum = 1f + chart.barData.getGroupWidth(groupSpace, barSpace) * values.size
            // Groups start at x = 1, matching the entry positions, and the labels are centered
            // under each group.
            chart.groupBars(1f, groupSpace, barSpace)
            chart.xAxis.setCenterAxisLabels(true)
        } else {
            // A single series or a stack fills 0.85 of each one-unit slot, and labels stay at the
            // entry positions.
            chart.barData.barWidth = .85f
            chart.xAxis.setCenterAxisLabels(false)
        }
    }

    // Redraws the view so the new data and styling show right away.
    chart.invalidate()
}
