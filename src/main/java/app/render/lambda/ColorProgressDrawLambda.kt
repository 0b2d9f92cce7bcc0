package app.render.lambda

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import io.appmaster.ui.component.v4.drawLinearIndicator
import io.appmaster.ui.component.v4.drawLinearIndicatorBackground

/**
 * Solid-color variant. Stroke width is the draw area's height, and the track is painted before
 * progress.
 */
class ColorProgressDrawLambda(
    private val progress: Float,
    private val backgroundColor: Color,
    private val color: Color
) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        val strokeWidth = drawScope.size.height
        drawLinearIndicatorBackground(drawScope, backgroundColor, strokeWidth)
        drawLinearIndicator(drawScope, 0f, progress, color, strokeWidth)
    }
}
