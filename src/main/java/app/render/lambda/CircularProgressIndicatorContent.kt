/*
 * Wraps a call to CircularProgressIndicator with all its arguments captured, so the same indicator
 * can be composed again later from a stored lambda.
 */
package app.render.lambda

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import io.appmaster.ui.component.v4.CircularProgressIndicator

internal class CircularProgressIndicatorContent(
  private val progress: Float,
  private val modifier: Modifier,
  private val trackColor: Color,
  private val indicatorColor: Color,
  private val startAngle: Float,
  private val sweepAngle: Float,
  private val diameter: Float,
  private val changedFlags: Int,
  private val recomposeFlags: Int
) : Function2<Composer, Int, Unit> {
  // Re-runs the indicator with the captured arguments when its scope recomposes.
  public override operator fun invoke(composer: Composer, changed: Int) {
    // The captured changed flags get their lowest bit set before they are passed on, which Compose
    // reads as a forced recomposition, and the incoming changed argument is not used.
    CircularProgressIndicator(progress, modifier, trackColor, indicatorColor, startAngle, sweepAngle, diameter, composer, updateChangedFlags(changedFlags or 1), recomposeFlags)
  }
}
