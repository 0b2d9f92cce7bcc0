/*
 * Draws a linear progress bar filled with a brush. The background track is painted first, then the
 * indicator from 0 to progress over it, both with a stroke width equal to the draw area's height.
 */
package app.render.lambda

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import io.appmaster.ui.component.widget.drawLinearIndicator
import io.appmaster.ui.component.widget.drawLinearIndicatorBackground

class BrushProgressDrawLambda(
    private val brush: Brush,
    private val backgroundColor: Color,
    private val progress: Float
) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        val strokeWidth = drawScope.size.height
        drawScope.drawLinearIndicatorBackground(backgroundColor, strokeWidth)
        drawScope.drawLinearIndicator(0f, progress, brush, strokeWidth)
    }
}
