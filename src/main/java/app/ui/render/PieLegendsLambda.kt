/*
 * Holds the pie config, model, live item list, color tools and modifier. It passes them unchanged
 * to the RenderLegends overload that takes pie data, so the legend can be handed on as a
 * composable function object.
 */
package app.ui.render

import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.widget.BffChartPie
import io.appmaster.ui.component.widget.RenderLegends
import kotlinx.serialization.json.JsonElement

internal class PieLegendsLambda(
    private val modifier: Modifier,
    private val pie: BffChartPie,
    private val model: BffModel,
    private val items: SnapshotStateList<JsonElement>,
    private val tools: ColorTools
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        RenderLegends(modifier, pie, model, items, tools)
    }

}
