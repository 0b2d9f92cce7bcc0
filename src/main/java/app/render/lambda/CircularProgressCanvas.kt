/*
 * Draw callback that paints a determinate circular progress indicator through
 * drawDeterminateCircularIndicator, using the start angle, diameter, brush, color and stroke it
 * captured.
 */
package app.render.lambda

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import io.appmaster.ui.component.widget.drawDeterminateCircularIndicator

class CircularProgressCanvas(
    private val progress: Float,
    private val diameter: Float,
    private val startAngle: Float,
    private val brush: Brush,
    private val colorValue: Long,
    private val stroke: Stroke
) : (DrawScope) -> Unit {
    /**
     * The third argument scales with progress: progress 0.5 and diameter 48f give 24f. The packed
     * Long color is read bit for bit as a ULong for Color.
     */
    override fun invoke(drawScope: DrawScope) {
        drawScope.drawDeterminateCircularIndicator(
            startAngle,
            diameter,
            progress.times(diameter),
            brush,
            Color(colorValue.toULong()),
            stroke
        )
    }
}
