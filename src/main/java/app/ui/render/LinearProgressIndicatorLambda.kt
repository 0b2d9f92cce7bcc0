/*
 * Wraps LinearProgressIndicator as a composable function object, passing progress, modifier, a
 * Brush and a Color unchanged. Unlike the Alt wrapper, the background here is a Brush.
 */
package app.ui.render

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import io.appmaster.ui.component.widget.LinearProgressIndicator

internal class LinearProgressIndicatorLambda(
    private val progress: Float,
    private val modifier: Modifier,
    private val brush: Brush,
    private val color: Color
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        LinearProgressIndicator(progress, modifier, brush, color)
    }

}
