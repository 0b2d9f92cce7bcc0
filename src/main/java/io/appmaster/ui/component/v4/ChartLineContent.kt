/*
 * Lays out a line chart widget as a Compose row. The row holds an optional legend on the left or
 * right and a column in the middle. The column stacks an optional top legend, a classic Android
 * view tree hosting the chart, and an optional bottom legend. The view tree puts an optional
 * vertical y-axis title beside an inner vertical layout holding the LineChart and an optional
 * x-axis title. The tree is built once inside remember, handed to AndroidView, and passed on every
 * update to LineChartSetup with the widget, the entity and the snapshot list of JSON rows.
 */
package io.appmaster.ui.component.v4

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.github.mikephil.charting.charts.LineChart
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.v4.widget.V4ChartLegendPosition
import io.appmaster.sdk.entity.v4.widget.V4ChartLine
import io.appmaster.ui.R
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.util.VerticalTextView
import io.appmaster.ui.util.toComposeColor
import kotlinx.serialization.json.JsonElement

/**
 * Declared on BoxScope, but the body uses only row and column scopes; context must be a view
 * context because it builds real Android views.
 */
@Composable
fun BoxScope.ChartLineContent(
    widget: V4ChartLine,
    renderData: V4RenderData,
    context: Context,
    entity: BffModel?,
    line: SnapshotStateList<JsonElement>,
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        val isLegendVisible = widget.legendVisible
        Row(verticalAlignment = Alignment.Top) {
            // At most one of the four legend branches runs, since each checks a single
            // legendPosition value and all four require legendVisible.
            if (isLegendVisible && widget.legendPosition == V4ChartLegendPosition.LEFT) {
                PieRenderLegends(
                    modifier =
                    Modifier
                        .weight(0.3f)
                        .align(
                            Alignment.CenterVertically,
                        ),
                    font = widget.font,
                    position = widget.legendPosition,
                    labels = widget.yAxisValue,
                    colorTools = renderData.colorTools,
                )
            }
            // Only a RIGHT legend shrinks the chart column, to 0.7 against the legend's 0.3, a
            // 70/30 split. With a LEFT legend the column keeps weight 1, so the split is 0.3 to 1,
            // about 23% to 77%.
            Column(
                modifier =
                Modifier.weight(
                    if (isLegendVisible && widget.legendPosition == V4ChartLegendPosition.RIGHT) {
                        0.7f
                    } else {
                        1f
                    },
                ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // remember has no keys, so this tree is created once per composition. Later
                // changes to the axis title flags or labels do not rebuild it; only the
                // AndroidView update lambda runs again.
                val linearLayout =
                    remember {
                        LinearLayout(context).apply {
                            layoutParams =
                                LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                )
                            this.orientation = LinearLayout.HORIZONTAL
                            this.gravity = Gravity.CENTER

                            // When shown, the y-axis title is the first child, so it sits to the
                            // left of the chart block.
                            if (widget.showYAxisTitle) {
                                val params =
                                    LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ).apply {
                                        // setMargins takes raw pixels, so this 16 px right gap
                                        // does not scale with screen density.
                                        setMargins(0, 0, 16, 0)
                                    }
                                val titleView =
                                    VerticalTextView(context).apply {
                                        // Labels are cut to their first 24 characters; a
                                        // 30-character label shows only the first 24.
                                        text = widget.yAxisLabel.take(24)
                                        gravity = Gravity.CENTER
                                        setTextColor("#2C3542".toComposeColor().toArgb())
                                        layoutParams = params
                                        // getDimension already returns pixels, which is why the
                                        // size is set with COMPLEX_UNIT_PX rather than sp.
                                        setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.chart_y_axis_text_size))
                                    }
                                addView(titleView)
                            }

                            addView(
                                LinearLayout(context).apply {
                                    layoutParams =
                                        LinearLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                        )
                                    orientation = LinearLayout.VERTICAL
                                    this.gravity = Gravity.CENTER

                                    val chart =
                                        LineChart(context).apply {
                                            // The fixed id lets code holding only the outer layout
                                            // find the chart inside it.
                                            id = R.id.line_chart
                                            // The chart height comes from a dimension resource;
                                            // toInt truncates any fractional pixel.
                                            layoutParams =
                                                ViewGroup.LayoutParams(
                                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                                    context.resources.getDimension(R.dimen.chart_line_height).toInt(),
                                                )
                                        }
                                    addView(chart)

                                    // The x-axis title is added after the chart, so it appears
                                    // below it, with a 16 px top gap. It reuses the y-axis text
                                    // size resource.
                                    if (widget.showXAxisTitle) {
                                        val params =
                                            LinearLayout.LayoutParams(
                                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ).apply {
                                                setMargins(0, 16, 0, 0)
                                            }
                                        addView(
                                            TextView(context).apply {
                                                text = widget.xAxisLabel.take(24)
                                                gravity = Gravity.CENTER
                                                setTextColor("#2C3542".toComposeColor().toArgb())

                                                layoutParams = params
                                                setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.chart_y_axis_text_size))
                                                maxLines = 1
                                            },
                                        )
                                    }
                                },
                            )
                        }
                    }
                // A TOP legend sits inside the chart column, 5 dp below the column's top edge and
                // centred horizontally.
                if (isLegendVisible && widget.legendPosition == V4ChartLegendPosition.TOP) {
                    PieRenderLegends(
                        modifier =
                        Modifier
                            .padding(
                                top = 5.dp,
                            ).align(
                                Alignment.CenterHorizontally,
                            ),
                        font = widget.font,
                        position = widget.legendPosition,
                        labels = widget.yAxisValue,
                        colorTools = renderData.colorTools,
                    )
                }
                // The view handed to update is the remembered outer LinearLayout, not the
                // LineChart itself. LineChartSetup returns a function that is applied to it each
                // time update runs, for example after the rows list changes.
                AndroidView(
                    factory = { linearLayout },
                    modifier = Modifier.fillMaxWidth(),
                    update = { chart ->

                        LineChartSetup(
                            line = widget,
                            model = entity,
                            jsonRows = line,
                            renderData = renderData,
                        )(chart)
                    },
                )
                // A BOTTOM legend is placed after the AndroidView, so it appears under the chart
                // and the x-axis title.
                if (isLegendVisible && widget.legendPosition == V4ChartLegendPosition.BOTTOM) {
                    PieRenderLegends(
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        font = widget.font,
                        position = widget.legendPosition,
                        labels = widget.yAxisValue,
                        colorTools = renderData.colorTools,
                    )
                }
            }
            // A RIGHT legend follows the chart column in the row and takes the 0.3 weight left
            // over by the column's 0.7.
            if (isLegendVisible && widget.legendPosition == V4ChartLegendPosition.RIGHT) {
                PieRenderLegends(
                    modifier =
                    Modifier.weight(0.3f).align(
                        Alignment.CenterVertically,
                    ),
                    font = widget.font,
                    position = widget.legendPosition,
                    labels = widget.yAxisValue,
                    colorTools = renderData.colorTools,
                )
            }
        }
    }
}
