/*
 * Holds a line progress bar, color tools and a modifier, and passes all three unchanged to
 * RenderLineProgressBarLabel each time this composable function object is invoked.
 */
package app.ui.render

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.widget.BffLineProgressBar
import io.appmaster.ui.component.widget.RenderLineProgressBarLabel

internal class LineProgressBarLabelLambda(
    private val bar: BffLineProgressBar,
    private val tools: ColorTools,
    private val modifier: Modifier
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        RenderLineProgressBarLabel(bar, tools, modifier)
    }

}
