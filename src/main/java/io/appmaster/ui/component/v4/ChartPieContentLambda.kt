/*
 * Renders a pie chart widget as a composable lambda. Its invoke wraps the chart in V4BackgroundBox
 * and passes the chart's background and background colour, the render data's colour tools, keys
 * and view model, the width modifier and the current size. It then draws PieChartLayoutContent
 * inside that box's content scope.
 */
package io.appmaster.ui.component.v4

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntSize
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.v4.widget.V4ChartPie
import io.appmaster.ui.component.V4BackgroundBox
import io.appmaster.ui.component.widget.V4RenderData
import kotlinx.serialization.json.JsonElement

class ChartPieContentLambda(
    private val chartPie: V4ChartPie,
    private val renderData: V4RenderData,
    private val modifier: Modifier,
    private val size: MutableState<IntSize>,
    private val stateId: MutableState<Long>,
    private val model: BffModel?,
    private val elements: SnapshotStateList<JsonElement>
) : @Composable () -> Unit {
    /**
     * Reading size.value and stateId.value here subscribes this composition to both states, so a
     * change to either recomposes the box. The stateId value goes in as fillsKey.
     */
    @Composable
    override fun invoke() = V4BackgroundBox(
        chartPie.getBackground(),
        chartPie.getBackgroundColor(),
        renderData.colorTools,
        renderData.widgetKey,
        renderData.viewModel,
        modifier,
        renderData.v4Width(Modifier, chartPie),
        size.value,
        fillsKey = stateId.value,
        content = { PieChartLayoutContent(chartPie, model, elements, renderData)(this) }
    )
}
