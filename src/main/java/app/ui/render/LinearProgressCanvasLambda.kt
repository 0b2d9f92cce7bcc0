/*
 * Draw callback for a linear progress bar. It paints the track in trackColor, then the filled part
 * from fraction 0 up to progress with the brush, using the canvas height as the bar height.
 */
package app.ui.render

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import io.appmaster.ui.component.widget.drawLinearIndicator
import io.appmaster.ui.component.widget.drawLinearIndicatorBackground

internal class LinearProgressCanvasLambda(
    private val brush: Brush,
    private val trackColor: Color,
    private val progress: Float,
) : (DrawScope) -> Unit {

    override fun invoke(drawScope: DrawScope) {
        val barHeight = drawScope.size.height

        // The track is drawn first so the indicator paints over it.
        drawScope.drawLinearIndicatorBackground(trackColor, barHeight)

        drawScope.drawLinearIndicator(
            /* startFraction = */ 0f, progress, brush, barHeight
        )
    }
}
