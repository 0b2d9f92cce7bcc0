/*
 * Draws a pie chart inside a background box, where PieChartContent is the content of
 * BffBackgroundBox and the background, colors, key and view model come from the render data. The
 * outer modifier is given to the box. surfaceModifier sets the content width from the chart's
 * width and margin and the parent width, and a missing parent width is passed as -1. The container
 * size and value state are read on each call, so a change to either recomposes the box. The chart
 * items go straight through to the content.
 */
package io.appmaster.ui.component.widget

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntSize
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.widget.BffChartPie
import io.appmaster.ui.component.BffBackgroundBox
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.util.bffWidgetWidth
import kotlinx.serialization.json.JsonElement

/**
 * Composable content of a pie chart widget: draws the chart inside a [BffBackgroundBox].
 */
class PieChartSurfaceLambda(
    private val chartPie: BffChartPie,
    private val renderData: WidgetRenderData,
    private val modifier: Modifier,
    private val containerSize: MutableState<IntSize>,
    private val valueState: MutableState<Long>,
    private val model: BffModel,
    private val jsonItems: SnapshotStateList<JsonElement>,
) : @Composable () -> Unit {

    /** Returns the [Modifier] used for the widget surface */
    private fun surfaceModifier(): Modifier = Modifier.bffWidgetWidth(
        width = chartPie.width,
        parentWidth = renderData.parentWidth ?: -1,
        margin = chartPie.margin,
    )

    @Composable
    override fun invoke() {
        val background = chartPie.background
        val colorTools = renderData.colorTools
        val widgetKey = renderData.widgetKey
        val viewModel = renderData.viewModel
        // valueState.value is passed as fillsKey, and reading it here subscribes this composable
        // to that state.
        BffBackgroundBox(
            background = background,
            colorTools = colorTools,
            widgetKey = widgetKey,
            viewModel = viewModel,
            modifier = modifier,
            contentModifier = surfaceModifier(),
            size = containerSize.value,
            fillsKey = valueState.value,
            content = {
                PieChartContent(
                    pie = chartPie,
                    renderData = renderData,
                    model = model,
                    items = jsonItems,
                )
            },
        )
    }
}
