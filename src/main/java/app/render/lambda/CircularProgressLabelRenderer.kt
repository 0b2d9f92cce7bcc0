/*
 * Composable restart callback that redraws the label of a circular progress widget by calling
 * RenderCircularProgressBarLabel with the captured V4CircleProgress, ColorTools and modifier.
 */
package app.render.lambda

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.v4.widget.V4CircleProgress
import io.appmaster.ui.component.v4.RenderCircularProgressBarLabel

class CircularProgressLabelRenderer(
    private val progress: V4CircleProgress,
    private val colorTools: ColorTools,
    private val modifier: Modifier,
    private val flags: Int,
    private val mask0: Int
) : (Composer, Int) -> Unit {
    /**
     * p1 is ignored. The flags reach the callee with the lowest bit forced on, so 2 becomes 3, and
     * mask0 passes through as captured.
     */
    override fun invoke(composer: Composer, p1: Int) {
        RenderCircularProgressBarLabel(
            progress,
            colorTools,
            modifier,
            composer,
            updateChangedFlags(flags or 1),
            mask0
        )
    }
}
