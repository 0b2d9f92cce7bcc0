/*
 * Renders a bar chart widget by hosting an MPAndroidChart view inside Compose, and provides legend
 * helpers for chart widgets. RenderV4ChartBar subscribes to the widget and wraps it in an
 * animated, bordered Surface. Inside, keyed by the reload state, it hosts RenderVerticalBarChart.
 * On each AndroidView update, getValues turns the widget rows into chart values and bindBarChart
 * builds the data sets and styles the axes from them. getValues gives every row one y entry per
 * y-axis field, and bindBarChart reads those entries by field position in both stacked and grouped
 * modes.
 */
package io.appmaster.ui.component.v4

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Spring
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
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
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.BffValueType
import io.appmaster.sdk.entity.v4.widget.V4ChartBar
import io.appmaster.sdk.entity.v4.widget.V4ChartLegendPosition
import io.appmaster.sdk.entity.v4.widget.attribute.V4Font
import io.appmaster.sdk.entity.widget.BffChartFields
import io.appmaster.sdk.entity.widget.BffChartValue
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.ui.app.DEFAULT_ELEVATION
import io.appmaster.ui.app.getValue
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.subscribeWidgetV4
import io.appmaster.ui.util.ChartAxisValueFormatter
import io.appmaster.ui.util.SimpleFlowRow
import io.appmaster.ui.util.V4RoundedCornerShape
import io.appmaster.ui.util.toComposeColor
import kotlin.math.roundToInt
import kotlinx.serialization.json.jsonObject

@Composable
fun LegendContainer(
    modifier: Modifier,
    legendPosition: V4ChartLegendPosition,
    content: @Composable () -> Unit
) {
    // Side legends stack vertically beside the chart; for every other position the items flow in
    // wrapping rows with 4dp of space above them.
    if (legendPosition == V4ChartLegendPosition.LEFT || legendPosition == V4ChartLegendPosition.RIGHT) {
        Column(
            modifier = modifier, verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) { content() }
    } else {
        SimpleFlowRow(
            modifier = modifier.padding(top = 4.dp)
        ) { content() }
    }
}

/**
 * Draws one legend entry per chart field inside LegendContainer, so the layout follows the legend
 * position.
 */
@Composable
fun PieRenderLegends(
    modifier: Modifier,
    font: V4Font, legendPosition: V4ChartLegendPosition,
    lines: List<BffChartFields>, colorTools: ColorTools
) {
    LegendContainer(modifier, legendPosition) {
        // Each entry is an 8dp square in the field's color, falling back to the primary color when
        // it is unset, followed by the legend text shaped by the font.
        lines.forEach { line ->
            Row(
                modifier = Modifier.padding(start = 4.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .background(
                            colorTools.getColor(
                                line.color,
                                ColorTools.FallbackColor.PRIMARY
                            ).toComposeColor(),
                            RoundedCornerShape(1.dp)
                        )
                        .size(8.dp)
                )

                // Long legend text is cut with an ellipsis; alignment and style come from the
                // font, resolved through colorTools.
                Text(
                    text = font.transform(line.legend),
                    modifier = Modifier.padding(start = 4.dp),
                    textAlign = font.textAlign(),
                    overflow = TextOverflow.Ellipsis,
                    style = font.textStyle(colorTools)
                )
            }
        }
    }
}


/**
 * The call form of the chart-line legends: position and labels by those names, and the widget's
 * font field, whose unset value reads as the default font (as V4BaseWidget.getFont gives).
 */
@JvmName("pieRenderLegendsOfLine")
@Composable
fun PieRenderLegends(
    modifier: Modifier,
    font: V4Font?,
    position: V4ChartLegendPosition,
    labels: List<BffChartFields>,
    colorTools: ColorTools
) = PieRenderLegends(modifier, font ?: V4Font(), position, labels, colorTools)

@Composable
fun V4RenderData.RenderV4ChartBar() {
    // The subscription is made once per receiver instance, so only a new V4RenderData subscribes
    // again.
    val bffWidget = remember(this) {
        viewModel.subscribeWidgetV4(
            widgetKey,
            widgetWrapper,
            this
        )
    }
    // Nothing is drawn while the subscription yields no widget.
    if (bffWidget != null) {
        // The state holder is remembered, but its value is read on every recomposition; the cast
        // fails if the subscribed widget is not a V4ChartBar.
        val widget = remember(this) { bffWidget.widget }.value as V4ChartBar
        val backgroundColor = colorTools.getColor(
            widget.backgroundColor,
            ColorTools.FallbackColor.WHITE
        ).toComposeColor()
        val borderColor = colorTools.getColor(
            widget.getBorder().color,
            ColorTools.FallbackColor.PRIMARY
        ).toComposeColor()
        // A border width of zero or less gives no border at all rather than a zero-width stroke.
        val border = if (widget.getBorder().width > 0) {
            BorderStroke(
                width = widget.getBorder().width.dp,
                color = borderColor
            )
        } else null

        val context = LocalContext.current
        val density = context.resources.displayMetrics.density
        // Starts at -1 by -1 until the first layout; the size callback then stores dp, so 300 px
        // at density 2.0 becomes 150, while a zero side stays 0.
        val chartSize = remember { mutableStateOf(IntSize(-1, -1)) }
        // Remembered per subscription, so a new bffWidget brings its own reload state.
        val reload = remember(bffWidget) { bffWidget.reload }
        // Looked up again only when modelId changes; it is null when the view model has no app
        // settings.
        val model = remember(widget.modelId) { viewModel.appSettings?.getModelById(widget.modelId) }

        // chart size is kept in dp
        val modifier = v4Modifier(mainModifier, widget)
            .onSizeChanged(remember(density) {
                { size: IntSize ->
                    chartSize.value = IntSize(
                        (if (size.width == 0) 0 else (size.width / density).roundToInt()),
                        (if (size.height == 0) 0 else (size.height / density).roundToInt())
                    )
                }
            })
        // Reading the state here means a visibility change recomposes and drives the enter and
        // exit transitions.
        val visible = bffWidget.visible.value
        // Both transitions use non-bouncing, high-stiffness springs; the 64 by 64 size is the
        // visibility threshold of the size springs.
        AnimatedVisibility(
            visible = visible,
            modifier = mainModifier,
            enter = fadeIn(spring(Spring.DampingRatioNoBouncy, Spring.StiffnessHigh)) + expandIn(
                spring(
                    Spring.DampingRatioNoBouncy,
                    Spring.StiffnessHigh,
                    IntSize(64, 64)
                )
            ),
            exit = shrinkOut(
                spring(
                    Spring.DampingRatioNoBouncy,
                    Spring.StiffnessHigh,
                    IntSize(64, 64)
                )
            ) + fadeOut(
                spring(Spring.DampingRatioNoBouncy, Spring.StiffnessHigh)
            )
        ) {
            // The Surface itself is transparent; it supplies the rounded shape and the optional
            // border, and it adds elevation only when the widget has any shadow entries.
            Surface(
                modifier = modifier,
                shape = V4RoundedCornerShape(widget.radius),
                color = Color.Transparent,
                border = border,
                elevation = if (widget.getShadow().isNotEmpty()) DEFAULT_ELEVATION else 0.dp
            ) {
                // a reload of the widget data rebuilds the chart
                key(reload.value) {
                    RenderVerticalBarChart(widget, colorTools, bffWidget, model)
                }
            }
        }
    }
}

/**
 * Sets the chart's data and styling again on every call, so it can run on each AndroidView update.
 * Row i is placed at x = i + 1, so the first row sits at 1. isRightAxis picks which y axis is
 * styled, and the other axis is disabled.
 */
fun bindBarChart(
    chart: BarChart,
    barData: V4ChartBar,
    lines: List<BffChartValue>,
    colorTools: ColorTools,
    isRightAxis: Boolean,
    model: BffModel?
) {
    chart.extraTopOffset = 0f
    chart.setPadding(0, 0, 0, 0)
    chart.setDrawValueAboveBar(false)
    // No set draws its values, and a tap highlights a single stack segment rather than the whole
    // bar.
    chart.isHighlightFullBarEnabled = false

    val dataSets: ArrayList<IBarDataSet> = ArrayList()
    trycatch {
        // In stacked mode there is one data set whose entries carry all of a row's y values, so y
        // ["3.0","2.0"] becomes one bar split into segments of 3 and 2; unparsable values count as
        // 0.
        if (barData.stackedBars) {
            val values = ArrayList<BarEntry>()

            for (i in lines.indices) {
                val line = lines[i]

                values.add(
                    BarEntry(
                        (i + 1).toFloat(),
                        line.y.map { it.toFloatOrNull() ?: 0f }.toFloatArray()
                    )
                )
            }

            val set = BarDataSet(values, "")
            // The colors follow yAxisValue order, so segment k of every bar takes the color of y
            // field k.
            set.setColors(barData.yAxisValue.map {
                colorTools.getColor(
                    it.color,
                    ColorTools.FallbackColor.PRIMARY
                ).toComposeColor().toArgb()
            })
            set.setDrawValues(false)

            dataSets.add(set)
        } else {
            // In grouped mode there is one data set per y field j, each holding that field's value
            // for every row; line.y[j] needs every row to carry an entry for each y field, as
            // getValues provides.
            for (j in barData.yAxisValue.indices) {
                val values = ArrayList<BarEntry>()
                for (i in lines.indices) {
                    val line = lines[i]
                    if (i == 0) {
                        values.add(
                            BarEntry(
                                (i + 1).toFloat(),
                                floatArrayOf(line.y[j].toFloatOrNull() ?: 0f)
                            )
                        )

                    } else {
                        values.add(
                            BarEntry(
                                (i + 1).toFloat(),
                                line.y[j].toFloatOrNull() ?: 0f,

                                )
                        )

                    }
                }
                val set = BarDataSet(values, "")
                set.setColor(
                    colorTools.getColor(
                        barData.yAxisValue[j].color,
                        ColorTools.FallbackColor.PRIMARY
                    ).toComposeColor().toArgb()
                )

                set.setDrawValues(false)

                dataSets.add(set)
            }
        }

    }

    chart.legend.setEnabled(false)
    // The chart receives the sets built above: a single set when stacked, otherwise one set per y
    // field.
    chart.data = BarData(dataSets)


    chart.description.setEnabled(false)

    // The value type of the x field in the model picks how axis labels are formatted; with no
    // model or no matching field, it is treated as INTEGER.
    val fieldById = model?.getFiledById(barData.xAxisValue)
    val valueType = fieldById?.valueType ?: BffValueType.INTEGER
    // With no rows, the formatter is left unchanged.
    if (lines.isNotEmpty()) {
        chart.xAxis.valueFormatter = ChartAxisValueFormatter(
            valueType,
            lines.map { it.x }.toMutableList()
        )
    }
    chart.xAxis.setGranularityEnabled(true)
    chart.setFitBars(true)


    chart.xAxis.setDrawGridLines(false)
    chart.xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
    chart.xAxis.textColor = "#732C3542".toComposeColor().toArgb()
    chart.xAxis.axisLineWidth = 1f
    chart.xAxis.axisLineColor = "#72416180".toComposeColor().toArgb()
    // The label angle is taken from the widget as given.
    chart.xAxis.labelRotationAngle = barData.xAxisLabelAngle

    // Only one y axis is shown: the left one for vertical charts, or the right one when
    // isRightAxis is set; its grid lines are kept and its axis line is hidden.
    if (!isRightAxis) {
        chart.axisLeft.gridColor = "#26416180".toComposeColor().toArgb()
        chart.axisLeft.textColor = "#732C3542".toComposeColor().toArgb()
        chart.axisLeft.setDrawAxisLine(false)
        chart.axisRight.setEnabled(false)
    } else {
        chart.axisRight.gridColor = "#26416180".toComposeColor().toArgb()
        chart.axisRight.textColor = "#732C3542".toComposeColor().toArgb()
        chart.axisRight.setDrawAxisLine(false)
        chart.axisLeft.setEnabled(false)
    }

    chart.legend.setDrawInside(false)
    trycatch {
        // Bars are grouped side by side only when the data is unstacked and has two or more y
        // fields; a single field or stacked data uses plain bars of width 0.85 at their row
        // positions.
        if (!barData.stackedBars && barData.yAxisValue.size > 1) {
            val groupSpace = 0.08f
            val barSpace = 0.03f
            // With three fields, barWidth = 0.92 / 3 - 0.03 ≈ 0.277, so each group spans exactly
            // one x unit.
            val barWidth = (1 - groupSpace) / barData.yAxisValue.size - barSpace
            // (barWidth + barSpace) * dataSets + groupSpace = 1.00 -> interval per "group"

            chart.barData.setBarWidth(barWidth)

            chart.xAxis.axisMinimum = 1f
            // The axis covers one unit per row starting at 1, so 4 rows give a range of 1 to 5,
            // and groupBars from x = 1 places the group of row i between 1 + i and 2 + i.
            chart.xAxis.axisMaximum =
                1f + chart.barData.getGroupWidth(
                    groupSpace,
                    barSpace
                ) * lines.size
            chart.groupBars(1f, groupSpace, barSpace)
            // Labels move to the middle of each group's interval instead of sitting on the grid
            // lines.
            chart.xAxis.setCenterAxisLabels(true)
        } else {
            chart.barData.setBarWidth(0.85f)
            chart.xAxis.setCenterAxisLabels(false)
        }
    }

    // Redraws the chart with the new data and settings.
    chart.invalidate()
}

@Composable
internal fun RenderVerticalBarChart(
    bar: V4ChartBar,
    colorTools: ColorTools,
    widget: BffWidget,
    model: BffModel?
) {
    val context = LocalContext.current
    // The chart view is created once; update then rebinds it with values read fresh from the
    // widget data, using the left y axis.
    AndroidView(
        factory = { BarChart(it) },
        modifier = Modifier.fillMaxWidth(),
        update = { chart ->
            bindBarChart(chart, bar, getValues(bar, widget, model), colorTools, false, model)
        }
    )
}

@Composable
internal fun RenderHorizontalBarChart(
    bar: V4ChartBar,
    colorTools: ColorTools,
    widget: BffWidget,
    model: BffModel?
) {
    val context = LocalContext.current
    // Works like the vertical chart but hosts a HorizontalBarChart, styling the right y axis and
    // disabling the left one.
    AndroidView(
        factory = { HorizontalBarChart(it) },
        modifier = Modifier.fillMaxWidth(),
        update = { chart ->
            bindBarChart(chart, bar, getValues(bar, widget, model), colorTools, true, model)
        }
    )
}

// one chart value per data row: x from the x axis field, one y per y axis field
internal fun getValues(bar: V4ChartBar, widget: BffWidget, model: BffModel?): List<BffChartValue> {
    val widgetData = widget.widgetData
    val values = ArrayList<BffChartValue>()
    // Fields form the outer loop. The first field creates one entry per row along with its x
    // value, and each later field j inserts its y at index j of that row's list, so y order
    // matches yAxisValue order.
    bar.yAxisValue.forEachIndexed { j, field ->
        for (i in 0 until widgetData.size) {
            val item = widgetData[i]
            val valueField = model?.getFiledById(field.valueFieldId)
            // A value that is missing or not numeric becomes "0.0", and a value that reads as 3
            // becomes "3.0".
            val y = (item.jsonObject[valueField?.jsonName ?: ""]?.getValue()?.toFloatOrNull() ?: 0f).toString()
            val xField = model?.getFiledById(bar.xAxisValue)
            if (values.size < i + 1) {
                // The x text is taken only during the first field's pass; a missing value yields
                // empty text.
                val x = item.jsonObject[xField?.jsonName ?: ""]?.getValue() ?: ""
                values.add(i, BffChartValue(x, mutableListOf(y)))
            } else {
                values[i].y.add(j, y)
            }
        }
    }
    return values
}
