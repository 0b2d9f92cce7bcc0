/*
 * Draws only the label of a line progress bar, using the captured progress model, color tools and
 * modifier.
 */
package app.render.lambda

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.v4.widget.V4LineProgress
import io.appmaster.ui.component.v4.RenderLineProgressBarLabel

/**
 * Restart lambda for RenderLineProgressBarLabel.
 * Renders just the label portion of a line progress bar.
 */
class LineProgressLabelContent(
    private val lineProgress: V4LineProgress,
    private val colorTools: ColorTools,
    private val modifier: Modifier,
    private val changedFlags: Int,
    private val defaultFlags: Int,
) {
    @Composable
    operator fun invoke() {
        // Named arguments bind each field to its parameter, so this call does not depend on the
        // parameter order.
        RenderLineProgressBarLabel(
            progress = lineProgress,
            tools = colorTools,
            modifier = modifier,
        )
    }
}
