package app.ui.render

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.widget.BffChartFields
import io.appmaster.sdk.entity.widget.BffLegendPosition
import io.appmaster.ui.component.widget.RenderLegends

/**
 * Passes the legend position, which must be set, to RenderLegends together with the line chart
 * fields.
 */
internal class LineLegendsLambda(
    private val modifier: Modifier,
    private val position: BffLegendPosition?,
    private val fields: List<BffChartFields>,
    private val tools: ColorTools
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        RenderLegends(modifier, position!!, fields, tools)
    }

}
