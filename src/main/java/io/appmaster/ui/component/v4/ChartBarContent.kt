/*
 * Wraps a bar chart widget as a composable lambda object: when it runs, it draws the chart's
 * background box and puts the chart layout inside it.
 */
package io.appmaster.ui.component.v4

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntSize
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.v4.widget.V4ChartBar
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.ui.component.V4BackgroundBox
import io.appmaster.ui.component.widget.V4RenderData

internal class ChartBarContent(
    private val chartBar: V4ChartBar,
    private val renderData: V4RenderData,
    private val modifier: Modifier,
    private val sizeState: MutableState<IntSize>,
    private val valueState: MutableState<Long>,
    private val widget: BffWidget,
    private val model: BffModel
): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Reading sizeState.value and valueState.value here ties this call to both states, so a
        // change to either recomposes the box. The content lambda builds a ChartBarLayoutContent
        // and calls it at once with the box's receiver scope.
        V4BackgroundBox(
            background = chartBar.getBackground(),
            backgroundColor = chartBar.getBackgroundColor(),
            colorTools = renderData.colorTools,
            widgetKey = renderData.widgetKey,
            viewModel = renderData.viewModel,
            modifier = modifier,
            contentModifier = renderData.v4Width(Modifier, chartBar),
            size = sizeState.value,
            fillsKey = valueState.value,
            content = { ChartBarLayoutContent(
                chartBar = chartBar,
                renderData = renderData,
                widget = widget,
                model = model
            )(this) }
        )
    }
}
