/*
 * Draws a linear progress bar in one solid color. The track is painted before the indicator so the
 * indicator sits on top, and the stroke width equals the draw area's height so the bar fills it
 * vertically.
 */
package app.render.lambda

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import io.appmaster.ui.component.widget.drawLinearIndicator
import io.appmaster.ui.component.widget.drawLinearIndicatorBackground

class ColorProgressDrawLambda(
    private val progress: Float,
    private val backgroundColor: Color,
    private val color: Color
) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        val strokeWidth = drawScope.size.height
        drawScope.drawLinearIndicatorBackground(backgroundColor, strokeWidth)
        drawScope.drawLinearIndicator(0f, progress, color, strokeWidth)
    }
}
