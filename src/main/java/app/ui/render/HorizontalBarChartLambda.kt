/*
 * Packages a bar definition, colour tools and widget as a @Composable () -> Unit. When invoked, it
 * renders them through RenderHorizontalBarChart, so callers can hand the chart over as composable
 * content.
 */
package app.ui.render

import androidx.compose.runtime.Composable
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.widget.BffChartBar
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.ui.component.widget.RenderHorizontalBarChart

internal class HorizontalBarChartLambda(
    private val bar: BffChartBar,
    private val tools: ColorTools,
    private val widget: BffWidget,
): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        RenderHorizontalBarChart(bar, tools, widget)
    }

}
