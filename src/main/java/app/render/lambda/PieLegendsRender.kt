/*
 * Holds the arguments of a PieRenderLegends call so the call can run again later with a new
 * Composer. It works as the restart lambda for that composable.
 */
package app.render.lambda

import androidx.compose.runtime.Composer
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.v4.widget.V4ChartPie
import io.appmaster.ui.component.v4.PieRenderLegends

import kotlinx.serialization.json.JsonElement

// Restart lambda: re-runs the composable with its captured arguments.
class PieLegendsRender(
    val modifier: Modifier,
    val pie: V4ChartPie,
    val model: BffModel?,
    val items: SnapshotStateList<JsonElement>,
    val colorTools: ColorTools,
    val `$changed`: Int
) : (Composer, Int) -> Unit {
    /**
     * The saved change flags get bit 0 OR-ed in before updateChangedFlags adjusts them. Every
     * re-run therefore carries that bit whatever the first call passed.
     */
    override fun invoke(composer: Composer, force: Int) =
        PieRenderLegends(modifier, pie, model, items, colorTools, composer, updateChangedFlags(`$changed` or 0b1))

}
