/*
 * Wraps one call to RenderHorizontalBarChart in a composable function object, binding the chart
 * settings, colour tools, widget and model so the chart can be drawn later.
 */
package app.render.lambda

import androidx.compose.runtime.Composable
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.v4.widget.V4ChartBar
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.ui.component.v4.RenderHorizontalBarChart

class HorizontalBarChartContent(
    private val bar: V4ChartBar,
    private val tools: ColorTools,
    private val widget: BffWidget,
    private val model: BffModel,
    private val changed: Int): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        RenderHorizontalBarChart(bar, tools, widget, model)
    }
}
