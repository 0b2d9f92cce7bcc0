package app.render.lambda

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import io.appmaster.ui.component.v4.LinearProgressIndicator

/**
 * Restart lambda for LinearProgressIndicator.
 * Draws a linear progress indicator with the specified progress, color, and track color.
 */
class LinearProgressContent(
    private val progress: Float,
    private val modifier: Modifier,
    private val color: Color,
    private val trackColor: Color,
    private val changedFlags: Int,
    private val defaultFlags: Int,
) {
    @Composable
    operator fun invoke() {
        LinearProgressIndicator(
            progress = progress,
            modifier = modifier,
            color = color,
            backgroundColor = trackColor,
        )
    }
}
