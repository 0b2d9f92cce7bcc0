/*
 * Draw callback that, given a DrawScope, calls drawDeterminateCircularIndicator with the stored
 * start angle, canvas size, brush, color and stroke. The third argument is diameter times
 * canvasSize, so 0.5 and 120f give 60f.
 */
package app.ui.render

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import io.appmaster.ui.component.widget.drawDeterminateCircularIndicator

class BrushCircularIndicatorDraw(
    val diameter: Float,
    val canvasSize: Float,
    val startAngle: Float,
    val brush: Brush,
    val color: Color,
    val stroke: Stroke
) :
    Function1<DrawScope, Unit> {
    override fun invoke(scope: DrawScope) {
        scope.drawDeterminateCircularIndicator(
            startAngle,
            canvasSize,
            (diameter * canvasSize),
            brush,
            color,
            stroke
        )
    }
}
