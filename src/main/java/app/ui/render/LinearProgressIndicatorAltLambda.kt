/*
 * Wraps LinearProgressIndicator as a composable function object. It passes progress, modifier, a
 * solid Color background and the foreground color unchanged on every call.
 */
package app.ui.render

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import io.appmaster.ui.component.widget.LinearProgressIndicator

internal class LinearProgressIndicatorAltLambda (
    private val progress: Float,
    private val modifier: Modifier,
    private val backgroundColor: Color,
    private val color: Color
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        LinearProgressIndicator(progress, modifier, backgroundColor, color)
    }

}
