/*
 * Draws the popover's white downward arrow as a filled triangle. Its top edge spans the full width
 * at y=0 and its tip sits at the bottom centre, for example (10, 10) for a 20x10 path; drawPath
 * fills the open path as if it were closed.
 */
package io.appmaster.ui.screen.mapbox

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope

internal class PinMarkerDrawAction(private val width: Float, private val height: Float) : (DrawScope) -> Unit {
    override fun invoke(canvas: DrawScope) {
        val brushColor = Color.White
                    val path = Path()
                    path.moveTo(width / 2, height)
                    path.lineTo(0f, 0f)
                    path.lineTo(width, 0f)
                    canvas.drawPath(
                        path,
                        brushColor
                    )
    }
}
