/*
 * Lays out a bar chart and its optional legend as content for a Box. An outer Row holds a left
 * legend slot, a center column and a right legend slot. The center column stacks a top legend
 * slot, the chart and a bottom legend slot. The legend goes in at most one slot, chosen by
 * matching legendPosition against each side, and only when legendVisible is true. barType decides
 * whether the chart is drawn horizontally or vertically.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.v4.widget.V4ChartBar
import io.appmaster.sdk.entity.v4.widget.V4ChartBarType
import io.appmaster.sdk.entity.v4.widget.V4ChartLegendPosition
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.ui.component.widget.V4RenderData

/**
 * Holds the chart settings, the render data whose colorTools colour both legend and chart, and the
 * widget and model passed through to the chart renderers.
 */
class ChartBarLayoutContent(
    private val chartBar: V4ChartBar,
    private val renderData: V4RenderData,
    private val widget: BffWidget,
    private val model: BffModel,
) : @Composable (BoxScope) -> Unit {

    @Composable
    override fun invoke(scope: BoxScope) {

        val legendsVisible = chartBar.legendVisible

        Column(
            Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {

                // With a left legend the center column keeps weight 1f, so the row splits 0.3 : 1
                // and the legend gets about 23% of the width. With a right legend the split is 0.3
                // : 0.7, which gives the legend 30%.
                if (legendsVisible && chartBar.legendPosition == V4ChartLegendPosition.LEFT) {
                    PieRenderLegends(
                        Modifier
                            .weight(0.3f)
                            .align(Alignment.CenterVertically),
                        chartBar.getFont(),
                        chartBar.legendPosition,
                        chartBar.yAxisValue,
                        renderData.colorTools
                    )
                }

                // The chart leaves room for a legend placed on its right side
                Column(
                    modifier = Modifier.weight(if (legendsVisible && chartBar.legendPosition == V4ChartLegendPosition.RIGHT) 0.7f else 1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    // The top legend sits inside the center column above the chart, centered
                    // horizontally, with 5 dp of space above it.
                    if (legendsVisible && chartBar.legendPosition == V4ChartLegendPosition.TOP) {
                        PieRenderLegends(
                            Modifier
                                .padding(top = 5.dp)
                                .align(Alignment.CenterHorizontally),
                            chartBar.getFont(),
                            chartBar.legendPosition,
                            chartBar.yAxisValue,
                            renderData.colorTools
                        )
                    }

                    // Any barType other than HORIZONTAL uses the vertical renderer.
                    if (chartBar.barType == V4ChartBarType.HORIZONTAL)
                        RenderHorizontalBarChart(chartBar, renderData.colorTools, widget, model)
                    else
                        RenderVerticalBarChart(chartBar, renderData.colorTools, widget, model)

                    // The bottom legend is centered under the chart with no extra padding.
                    if (legendsVisible && chartBar.legendPosition == V4ChartLegendPosition.BOTTOM) {
                        PieRenderLegends(
                            Modifier.align(Alignment.CenterHorizontally),
                            chartBar.getFont(),
                            chartBar.legendPosition,
                            chartBar.yAxisValue,
                            renderData.colorTools
                        )
                    }
                }

                // This legend is declared after the center column, so the Row places it to the
                // right of the chart.
                if (legendsVisible && chartBar.legendPosition == V4ChartLegendPosition.RIGHT) {
                    PieRenderLegends(
                        Modifier
                            .weight(0.3f)
                            .align(Alignment.CenterVertically),
                        chartBar.getFont(),
                        chartBar.legendPosition,
                        chartBar.yAxisValue,
                        renderData.colorTools
                    )
                }
            }

        }


    }
}
