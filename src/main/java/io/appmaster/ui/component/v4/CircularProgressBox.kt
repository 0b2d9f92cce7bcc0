/*
 * Draws a circular progress indicator centered in a box, with size, stroke and colors taken from
 * the V4CircleProgress widget. It adds a centered label only when the widget's placement is
 * inside. The fill comes from a State, so a new progress value recomposes this content.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.v4.widget.V4CircleProgress
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.util.toComposeColor
import io.appmaster.ui.util.v4CircularProgressBaSize

class CircularProgressBox(
  private val progress: V4CircleProgress,
  private val renderData: V4RenderData,
  private val progressState: State<Float>
) : @Composable (BoxScope) -> Unit {
  @Composable
  override fun invoke(scope: BoxScope): Unit = with(scope) {
    CircularProgressIndicator(
      progress = progressState.value,
      modifier = Modifier
        .align(Alignment.Center)
        .padding(8.dp)
        .v4CircularProgressBaSize(
          width = progress.getWidth(),
          height = progress.getHeight(),
          parentHeight = renderData.parentHeight ?: -1,
          parentWidth = renderData.parentWidth ?: -1,
          margin = progress.getMargin(),
          minSize = MaxCircleSize,
          defaultSpace = 8.dp
        ),

      color = renderData.colorTools
        .getColor(progress.progressColor, ColorTools.FallbackColor.ACCENT)
        .toComposeColor(),
      backgroundColor = renderData.colorTools
        .getColor(progress.railColor, ColorTools.FallbackColor.ACCENT)
        .toComposeColor(),
      strokeWidth = progress.strokeWidth.dp,
      sweepAngle = if (progress.type.isDashboard()) 300f else 360f,
      startAngle = if (progress.type.isDashboard()) 120f else 270f
    )

    // The label is drawn after the indicator in the same box, so it sits over the indicator's
    // center.
    if (progress
        .placement
        .isInside
    ) {
      RenderCircularProgressBarLabel(
        progress = progress,
        tools = renderData.colorTools,
        modifier = Modifier.align(Alignment.Center),
      )
    }
  }
}
