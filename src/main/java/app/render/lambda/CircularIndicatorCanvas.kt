/*
 * Draws a determinate circular indicator onto a draw scope, passing the track and indicator
 * colours and the stroke straight through.
 */
package app.render.lambda

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import io.appmaster.ui.component.widget.drawDeterminateCircularIndicator

internal class CircularIndicatorCanvas(
  private val sweep: Float,
  private val size: Float,
  private val inset: Float,
  private val trackColor: Color,
  private val indicatorColor: Color,
  private val strokeStyle: Stroke
) : Function1<DrawScope, Unit> {
  public override operator fun invoke(scope: DrawScope) {
    // The sweep is scaled by size before drawing, so sweep 0.5 with size 40 passes 20.
    scope.drawDeterminateCircularIndicator(inset, size, sweep * size, trackColor, indicatorColor, strokeStyle)
  }
}
