/*
 * Draw callback that, given a DrawScope, calls drawDeterminateCircularIndicator with a primary and
 * a secondary color instead of a brush. The third argument is progress times canvasSize, so 0.25
 * and 200f give 50f.
 */
package app.ui.render

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import io.appmaster.ui.component.widget.drawDeterminateCircularIndicator

class ColorCircularIndicatorDraw(
    val progress: Float,
    val canvasSize: Float,
    val startAngle: Float,
    val color: Color,
    val secondaryColor: Color,
    val stroke: Stroke
) :
    Function1<DrawScope, Unit> {
    override fun invoke(scope: DrawScope) {
        scope.drawDeterminateCircularIndicator(
            startAngle,
            canvasSize,
            (progress * canvasSize),
            color,
            secondaryColor,
            stroke
        )
    }
}
