/*
 * Wraps a freshly built BarChartContent for the same chart bar, render data and widget inside
 * BffBackgroundBox. The box also gets the bar's background, the render data's color tools, widget
 * key and view model, and the measured size from sizeState. Because sizeState and durationState
 * are read during composition, a change to either recomposes the box.
 */
package io.appmaster.ui.component.widget

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntSize
import io.appmaster.sdk.entity.widget.BffChartBar
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.ui.component.BffBackgroundBox
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.util.bffWidgetWidth

/**
 * Draws the chart bar inside its background box, sized from the bar's width and margin.
 */
internal class ActionButtonsContent(
    private val chartBar: BffChartBar,
    private val renderData: WidgetRenderData,
    private val modifier: Modifier,
    private val sizeState: MutableState<IntSize>,
    private val durationState: MutableState<Long>,
    private val widget: BffWidget
) {
    @Composable
    operator fun invoke() {
        // A missing parent width is passed to bffWidgetWidth as -1. The current duration value
        // goes in as fillsKey.
        BffBackgroundBox(
            chartBar.background,
            renderData.colorTools,
            renderData.widgetKey,
            renderData.viewModel,
            modifier,
            Modifier.bffWidgetWidth(
                chartBar.width,
                renderData.parentWidth ?: -1,
                margin = chartBar.margin
            ),
            sizeState.value,
            fillsKey = durationState.value,
            content = { with(BarChartContent(chartBar, renderData, widget)) { invoke() } }
        )
    }
}
