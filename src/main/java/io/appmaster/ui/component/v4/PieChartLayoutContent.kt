/*
 * Lays out a pie chart with an optional legend on one of four sides, as composable content for a
 * box. A single row holds an optional left legend, a central column and an optional right legend.
 * The central column stacks an optional top legend, the chart view and an optional bottom legend.
 * Every legend and the chart binder share the same legendItems snapshot list, so changes to it
 * reach both the chart and its legends.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.v4.widget.V4ChartLegendPosition
import io.appmaster.sdk.entity.v4.widget.V4ChartPie
import io.appmaster.ui.component.widget.V4RenderData

import kotlinx.serialization.json.JsonElement

internal class PieChartLayoutContent(
    private val pie: V4ChartPie,
    private val model: BffModel?,
    private val legendItems: SnapshotStateList<JsonElement>,
    private val renderData: V4RenderData
) : @Composable (BoxScope) -> Unit {
    @Composable
    override fun invoke(scope: BoxScope) {
        // Read once per composition, so toggling visibility takes effect on the next
        // recomposition; each legend branch below also requires one specific position, so at most
        // one legend is drawn.
        val legendVisible = pie.legendVisible
        Column(
            verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
        ) {
            Row(
                horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
            ) {
                if (legendVisible && pie.legendPosition == V4ChartLegendPosition.LEFT) {
                    PieRenderLegends(
                        Modifier
                            .padding(top = 16.dp)
                            .weight(0.3f), pie, model, legendItems = legendItems, colorTools = renderData.colorTools
                    )
                }
                // With a right legend the weights are 0.7 and 0.3, a 70/30 split. With a left
                // legend this column keeps weight 1 against the legend's 0.3, so the legend gets
                // about 23% of the row width. With no side legend the column takes the whole row.
                Column(
                    Modifier.weight(
                        if (legendVisible && pie.legendPosition == V4ChartLegendPosition.RIGHT) 0.7f else 1f
                    ), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
                ) {
                    if (legendVisible && pie.legendPosition == V4ChartLegendPosition.TOP) {
                        PieRenderLegends(
                            Modifier
                                .padding(top = 5.dp)
                                .align(Alignment.CenterHorizontally), pie, model, legendItems = legendItems, colorTools = renderData.colorTools
                        )
                    }
                    // Compose calls the factory only when the view is first created. It runs the
                    // update callback after creation and again on recompositions where snapshot
                    // state read inside it has changed, so the chart is refreshed from legendItems
                    // without being rebuilt.
                    AndroidView(
                        factory = PieChartLayoutFactory,
                        modifier = Modifier
                            .padding(top = 6.dp)
                            .wrapContentHeight()
                            .fillMaxWidth(),
                        update = PieChartBinder(legendItems, pie, renderData)
                    )

                    // The bottom legend has no top padding and sits directly under the chart,
                    // centred like the top legend.
                    if (legendVisible && pie.legendPosition == V4ChartLegendPosition.BOTTOM) {
                        PieRenderLegends(
                            Modifier.align(Alignment.CenterHorizontally), pie, model, legendItems = legendItems, colorTools = renderData.colorTools
                        )
                    }
                }
                // Declared after the central column so that it lands at the row's end, to the
                // right of the chart.
                if (legendVisible && pie.legendPosition == V4ChartLegendPosition.RIGHT) {
                    PieRenderLegends(
                        Modifier
                            .padding(top = 16.dp)
                            .weight(0.3f), pie, model, legendItems = legendItems, colorTools = renderData.colorTools
                    )
                }
            }
        }
    }
}
