/*
 * Restart callback that calls RenderCircularProgressBarLabel again with the stored progress bar,
 * color tools and modifier.
 */
package app.ui.render

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.widget.BffCircularProgressBar
import io.appmaster.ui.component.widget.RenderCircularProgressBarLabel

class CircularProgressBarLabel(
    val bar: BffCircularProgressBar,
    val tools: ColorTools,
    val modifier: Modifier,
    val changed: Int,
    val defaults: Int
) :
    Function2<Composer, Int, Unit> {
    // Restarts the composable with the saved arguments and change flags
    override fun invoke(composer: Composer, unused: Int) {
        // Only changed is altered, by setting bit 0 before updateChangedFlags. defaults passes
        // through as stored, and the Int argument is ignored.
        RenderCircularProgressBarLabel(bar, tools, modifier, composer, updateChangedFlags(changed or 1), defaults)
    }
}
