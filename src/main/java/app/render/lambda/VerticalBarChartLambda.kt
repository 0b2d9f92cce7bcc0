/*
 * Composable that passes a bar chart definition, color tools, widget and optional model unchanged
 * to RenderVerticalBarChart.
 */
package app.render.lambda

import androidx.compose.runtime.Composable
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.v4.widget.V4ChartBar
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.ui.component.v4.RenderVerticalBarChart

@Composable
fun VerticalBarChartLambda(
    chartBar: V4ChartBar,
    colorTools: ColorTools,
    widget: BffWidget,
    model: BffModel?
) {
    RenderVerticalBarChart(
        bar = chartBar,
        colorTools = colorTools,
        widget = widget,
        model = model
    )
}
