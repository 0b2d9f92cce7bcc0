/*
 * Draw callback that rotates the canvas about the draw area's center, then paints
 * drawCircularIndicator and drawArrow in a square bounds. Progress is read from a State while
 * drawing, so its changes trigger redraws, not recomposition.
 */
package pullrefresh

import androidx.compose.material3.pulltorefresh.ArrowValues
import androidx.compose.material3.pulltorefresh.a
import androidx.compose.material3.pulltorefresh.b
import androidx.compose.material3.pulltorefresh.drawArrow
import androidx.compose.material3.pulltorefresh.drawCircularIndicator
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.center
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import app.wrappers.DrawContextRestorer

/**
 * Draws the circular arrow indicator, rotated around the center of the draw area.
 */
class ArrowDrawLambda(
    private val arrowRotation: () -> Float,
    private val progressState: State<Float>,
    private val color: Color,
    private val arrowPath: Path
) : (DrawScope) -> Unit {

    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    override fun invoke(drawScope: DrawScope) {
        val arrowValues = ArrowValues(arrowRotation())
        val progress = progressState.value
        // The rotation angle is field a of the ArrowValues built from arrowRotation(), not the raw
        // lambda value.
        val rotation = arrowValues.a

        val center = drawScope.center
        val drawContext = drawScope.drawContext
        val previousSize = drawContext.size
        // Saved before rotating; the finally block hands the context and the pre-rotation size to
        // DrawContextRestorer even when drawing throws.
        drawContext.canvas.save()
        try {
            drawContext.transform.rotate(rotation, center)
            val radius = with(drawScope) { b.toPx() }
            // The bounds half-size is half of a plus b in pixels: a at 4 px and b at 10 px give
            // 12, a 24 px square.
            val arcRadius = with(drawScope) { a.toPx() } / 2.0f + radius

            val bounds =
                Rect(drawScope.size.center, arcRadius)
            drawScope.drawCircularIndicator(color, progress, arrowValues, bounds, a)
            drawScope.drawArrow(
                arrowPath,
                bounds,
                color,
                progress,
                arrowValues,
                a
            )
        } finally {
            DrawContextRestorer.restore(drawContext, previousSize)
        }
    }
}
