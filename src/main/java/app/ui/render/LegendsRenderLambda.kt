/*
 * Captures a modifier, legend position, legend fields and colour tools. When invoked as a
 * @Composable () -> Unit, it passes them unchanged to RenderLegends, so legends can be supplied as
 * composable content.
 */
package app.ui.render

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.widget.BffChartFields
import io.appmaster.sdk.entity.widget.BffLegendPosition
import io.appmaster.ui.component.widget.RenderLegends

internal class LegendsRenderLambda(
    val modifier: Modifier,
    val position: BffLegendPosition,
    val legends: List<BffChartFields>,
    val tools: ColorTools,
): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        RenderLegends(modifier, position, legends, tools)
    }
}
