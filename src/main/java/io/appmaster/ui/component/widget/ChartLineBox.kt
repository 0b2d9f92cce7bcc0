/*
 * Draws a line-chart widget: a background box holding a title, optional legends and an Android
 * view tree with an MPAndroidChart LineChart. The widget's config decides the layout: whether
 * legends show, on which side, and whether axis labels appear. The view tree is built once inside
 * remember and handed to AndroidView through LinearLayoutFactory. On recomposition AndroidView
 * runs LineChartUpdater with the same chartLine, the live dataSet and renderData, so chart data
 * flows only through that update callback.
 */
package io.appmaster.ui.component.widget

import android.content.Context
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.github.mikephil.charting.charts.LineChart
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.widget.BffChartLine
import io.appmaster.sdk.entity.widget.BffLegendPosition
import io.appmaster.sdk.entity.widget.BffLineChartDisplayOptions
import io.appmaster.ui.R
import io.appmaster.ui.app.localize
import io.appmaster.ui.component.BffBackgroundBox
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.util.VerticalTextView
import io.appmaster.ui.util.bffWidgetWidth
import io.appmaster.ui.util.toComposeColor
import kotlinx.serialization.json.JsonElement

/**
 * Lays out title, legends and chart from chartLine; context must be able to build Android views,
 * since the chart subtree is built from it directly.
 */
@Composable
fun ChartLineBox(
    chartLine: BffChartLine,
    renderData: WidgetRenderData,
    modifier: Modifier,
    formSize: MutableState<IntSize>,
    renderDurationState: MutableState<Long>,
    context: Context,
    dataSet: SnapshotStateList<JsonElement>
) {
    // A null parentWidth is passed on as -1. Reading renderDurationState.value here subscribes
    // this composable to that state, so a new value recomposes the box with a new fillsKey.
    BffBackgroundBox(
        chartLine.background,
        renderData.colorTools,
        renderData.widgetKey,
        renderData.viewModel,
        modifier,
        Modifier.bffWidgetWidth(chartLine.width, renderData.parentWidth ?: -1, margin = chartLine.margin),
        formSize.value,
        fillsKey = renderDurationState.value,
    ) {
        // A missing or null SHOW_LEGEND entry counts as false, because only an exact true enables
        // legends.
        val hasLegends = chartLine.displayOptions[BffLineChartDisplayOptions.SHOW_LEGEND] == true
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The title's colour falls back to black when the label colour cannot be resolved by
            // colorTools.
            Text(
                text = chartLine.title.localize(),
                color = renderData.colorTools.getColor(
                    chartLine.text.label.color,
                    ColorTools.FallbackColor.BLACK
                ).toComposeColor(),
                fontSize = chartLine.text.label.size.sp,
                fontStyle = if (chartLine.text.label.italic) FontStyle.Italic else FontStyle.Normal,
                fontWeight = FontWeight(chartLine.text.label.weight),
            )
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Exactly one of the four legend branches below can run, chosen by legendPosition;
                // with hasLegends false none do.
                if (hasLegends && chartLine.legendPosition == BffLegendPosition.LEFT) {
                    RenderLegends(
                        Modifier.weight(.3f).align(Alignment.CenterVertically),
                        chartLine.legendPosition,
                        chartLine.lines,
                        renderData.colorTools
                    )
                }
                // The chart column takes weight 0.7 only when the legend sits on the right, so
                // with that legend's 0.3 the row splits 70/30; in every other case the column
                // takes weight 1.
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                    modifier = Modifier.weight(
                        if (hasLegends && chartLine.legendPosition == BffLegendPosition.RIGHT) {
                            0.7f
                        } else {
                            1f
                        }
                    )
                ) {
                    if (hasLegends && chartLine.legendPosition == BffLegendPosition.TOP) {
                        RenderLegends(
                            Modifier.padding(top = 5.dp).align(Alignment.CenterHorizontally),
                            chartLine.legendPosition,
                            chartLine.lines,
                            renderData.colorTools
                        )
                    }
                    // remember has no keys, so this view tree is built once for this call site,
                    // and later changes to display options or axis labels in chartLine do not
                    // rebuild it.
                    val linearLayout =
                        remember {
                            LinearLayout(context).apply {
                                this.layoutParams = LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                )
                                this.orientation = LinearLayout.HORIZONTAL
                                this.gravity = android.view.Gravity.CENTER

                                // The Y-axis label is added before the chart column in a
                                // horizontal layout, so it sits to the chart's left.
                                if (chartLine.displayOptions[BffLineChartDisplayOptions.SHOW_Y_LABEL] == true) {
                                    addView(LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT
                                    ).also {
                                        // setMargins takes pixels, so this is a 16 px right gap
                                        // between the label and the chart.
                                        it.setMargins(0, 0, 16,0)
                                    }.let { padding->
                                        VerticalTextView(context).apply {
                                            // Labels longer than 24 characters are cut to their
                                            // first 24; for example a 30-character label shows
                                            // characters 0 to 23.
                                            text = if(chartLine.yAxisLabel.length > 24) chartLine.yAxisLabel.substring(0,24) else chartLine.yAxisLabel
                                            gravity = android.view.Gravity.CENTER
                                            // Axis label colour is fixed here and does not come
                                            // from renderData.colorTools.
                                            setTextColor("#2C3542".toComposeColor().toArgb())
                                            layoutParams = padding
                                            // getDimension already returns pixels, so the size is
                                            // set in PX to avoid scaling it a second time.
                                            setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                                this@apply.resources.getDimension(R.dimen.chart_y_axis_text_size))
                                        }
                                    })
                                }

                                // The inner vertical layout stacks the chart above the optional
                                // X-axis label.
                                addView(LinearLayout(context).apply {
                                    this.layoutParams = LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT
                                    )
                                    this.orientation = LinearLayout.VERTICAL
                                    this.gravity = android.view.Gravity.CENTER

                                    // The fixed id lets the chart be found inside the returned
                                    // layout with findViewById; its height comes from a dimension
                                    // resource, not from the form size.
                                    addView(LineChart(context).apply {
                                        this.id = R.id.line_chart
                                        this.layoutParams = ViewGroup.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            resources.getDimension(R.dimen.chart_line_height).toInt()
                                        )
                                    })

                                    // The X-axis label follows the same 24-character cut as the Y
                                    // label and shares its text-size dimension, but is capped to
                                    // one line.
                                    if (chartLine.displayOptions[BffLineChartDisplayOptions.SHOW_X_LABEL] == true) {
                                        addView(LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT
                                        ).also {
                                            it.setMargins(0, 16,0,0)
                                        }.let { padding->
                                            TextView(context).apply {
                                                text = if(chartLine.xAxisLabel.length > 24) chartLine.xAxisLabel.substring(0,24) else chartLine.xAxisLabel
                                                gravity = android.view.Gravity.CENTER
                                                setTextColor("#2C3542".toComposeColor().toArgb())
                                                layoutParams = padding
                                                setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                                    this@apply.resources.getDimension(R.dimen.chart_y_axis_text_size))
                                                maxLines = 1
                                            }
                                        })
                                    }
                                })
                            }
                        }
                    // AndroidView calls the factory once to obtain the remembered layout and calls
                    // the updater on each recomposition to apply chartLine and dataSet.
                    AndroidView(
                        factory = LinearLayoutFactory(linearLayout),
                        modifier = Modifier.fillMaxWidth(),
                        update = LineChartUpdater(
                            chartLine,
                            dataSet,
                            renderData
                        )
                    )

                    // The bottom legend is placed after the AndroidView, so it renders below the
                    // chart and centred in the column.
                    if (hasLegends && chartLine.legendPosition == BffLegendPosition.BOTTOM) {
                        RenderLegends(
                            Modifier.align(Alignment.CenterHorizontally),
                            chartLine.legendPosition,
                            chartLine.lines,
                            renderData.colorTools
                        )
                    }
                }

                // The right legend is added after the chart column in the Row, so it renders to
                // the right of the chart.
                if (hasLegends && chartLine.legendPosition == BffLegendPosition.RIGHT) {
                    RenderLegends(
                        Modifier.weight(.3f).align(Alignment.CenterVertically),
                        chartLine.legendPosition,
                        chartLine.lines,
                        renderData.colorTools
                    )
                }
            }
        }
    }
}
