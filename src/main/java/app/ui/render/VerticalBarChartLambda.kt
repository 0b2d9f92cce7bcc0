/*
 * Holds a bar chart config, color tools and widget, and passes them unchanged to
 * RenderVerticalBarChart whenever this composable function object is invoked.
 */
package app.ui.render

import androidx.compose.runtime.Composable
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.widget.BffChartBar
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.ui.component.widget.RenderVerticalBarChart

internal class VerticalBarChartLambda(
    private val bar: BffChartBar,
    private val tools: ColorTools,
    private val widget: BffWidget
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        RenderVerticalBarChart(bar, tools, widget)
    }

}
