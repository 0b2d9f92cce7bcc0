/*
 * Lays out a bar chart widget as a column with the localized title on top and, below it, a row
 * holding the chart. When the SHOW_LEGEND display option is true, a legend is also placed
 * according to legendPosition. Left and right legends are siblings of the chart column inside the
 * row and share its width by weight. Top and bottom legends sit inside the chart column, around
 * the chart. The chart direction selects RenderHorizontalBarChart or RenderVerticalBarChart, and
 * the chart and legends all take their colours from renderData.colorTools.
 */
package io.appmaster.ui.component.widget

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.widget.BffBarChartDisplayOptions
import io.appmaster.sdk.entity.widget.BffChartBar
import io.appmaster.sdk.entity.widget.BffChartDirection
import io.appmaster.sdk.entity.widget.BffLegendPosition
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.ui.app.localize
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.util.toComposeColor

/**
 * Bar chart content: the title, the legend at its position and the
 * horizontal or vertical bar chart.
 */
internal class BarChartContent(
    private val bar: BffChartBar,
    private val renderData: WidgetRenderData,
    private val widget: BffWidget,
) {
    @Composable
    operator fun BoxScope.invoke() {
        // The title's label weight goes straight into FontWeight, which accepts only values from 1
        // to 1000, so a weight outside that range throws while composing. Its colour passes
        // FallbackColor.BLACK to getColor as the fallback.
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        )
        {
            // Display the title
            Text(
                text = bar.title.localize(),
                modifier = Modifier,
                color = renderData.colorTools.getColor(
                    bar.text.label.color,
                    ColorTools.FallbackColor.BLACK
                ).toComposeColor(),
                fontSize = bar.text.label.size.sp,
                fontStyle = if (bar.text.label.italic) FontStyle.Italic else FontStyle.Normal,
                fontWeight = FontWeight(bar.text.label.weight),
            )
            // The row holds, left to right, the optional left legend, the chart column and the
            // optional right legend, all top aligned unless a child aligns itself.
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // The map lookup gives null for a missing key, and null == true is false, so the
                // legend is hidden unless the option is present and exactly true.
                val showLegend = bar.displayOptions[BffBarChartDisplayOptions.SHOW_LEGEND] == true
                // display the legend left of the bar-chart
                if (showLegend && bar.legendPosition == BffLegendPosition.LEFT) {
                    // With a left legend, the chart column keeps weight 1 because its 0.7 applies
                    // only to RIGHT. The row then splits 0.3 to 1, so the legend gets about 23% of
                    // the width and the chart about 77%.
                    RenderLegends(
                        modifier = Modifier
                            .weight(0.3f)
                            .align(Alignment.CenterVertically),
                        position = bar.legendPosition,
                        bars = bar.bars,
                        colorTools = renderData.colorTools
                    )
                }
                // With a right legend the weights are 0.7 and 0.3, a 70/30 split. Without a side
                // legend the column is the row's only weighted child and takes the full width.
                Column(
                    modifier = Modifier.weight(if (showLegend && bar.legendPosition == BffLegendPosition.RIGHT) 0.7f else 1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                )
                {
                    // display the legend above the bar-chart
                    if (showLegend && bar.legendPosition == BffLegendPosition.TOP) {
                        // The top legend is centred in the chart column, and its 5.dp top padding
                        // separates it from the title above.
                        RenderLegends(
                            modifier = Modifier
                                .padding(top = 5.dp)
                                .align(Alignment.CenterHorizontally),
                            position = bar.legendPosition,
                            bars = bar.bars,
                            colorTools = renderData.colorTools
                        )
                    }
                    // When there is a legend display then the bar in the centre between the title and legend
                    if (bar.chartDirection == BffChartDirection.HORIZONTAL) {
                        //create the horizontal Bar chart
                        RenderHorizontalBarChart(
                            bar,
                            renderData.colorTools,
                            widget
                        )
                    } else {
                        //create the vertical bar chart
                        RenderVerticalBarChart(
                            data = bar,
                            colorTools = renderData.colorTools,
                            widget = widget
                        )
                    }
                    // display the legend below the bar-chart
                    if (showLegend && bar.legendPosition == BffLegendPosition.BOTTOM) {
                        // The bottom legend follows the chart directly with no padding, centred
                        // horizontally in the chart column.
                        RenderLegends(
                            modifier = Modifier
                                .align(Alignment.CenterHorizontally),
                            position = bar.legendPosition,
                            bars = bar.bars,
                            colorTools = renderData.colorTools
                        )
                    }
                }
                // display the legend right of the bar-chart
                if (showLegend && bar.legendPosition == BffLegendPosition.RIGHT) {
                    // The side legends are centred vertically against the row, whose height is set
                    // by its tallest child, usually the chart column.
                    RenderLegends(
                        modifier = Modifier
                            .weight(0.3f)
                            .align(Alignment.CenterVertically),
                        position = bar.legendPosition,
                        bars = bar.bars,
                        colorTools = renderData.colorTools
                    )
                }

            }

        }
    }
}
