/*
 * Draws a circular progress indicator inside a Box and, if the bar has a value type, a centred
 * label over it. The ring is drawn in plain colours when the gradient has fewer than two stops,
 * and with a linear gradient brush otherwise. Both branches size the ring with the same call and
 * choose the arc the same way. The progress is read from a State, so a new value recomposes the
 * ring.
 */
package io.appmaster.ui.component.widget

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.widget.BffCircularProgressBar
import io.appmaster.sdk.entity.widget.attribute.BffGradient
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.util.bffCircularProgressBaSize
import io.appmaster.ui.util.toComposeColor

/**
 * Implements a composable function on BoxScope, so an instance can be passed straight in as a
 * Box's content lambda.
 */
class CircularProgressBarContent(
    val gradient: BffGradient,
    val bar: BffCircularProgressBar,
    val data: WidgetRenderData,
    val progress: State<Float>
) : @Composable (BoxScope) -> Unit {
    @Composable
    override fun invoke(scope: BoxScope) {
        // A single colour is drawn plainly; two or more stops become a gradient brush
        if (gradient.distribution.size < 2) {
            // A parent height or width that is unknown is passed to the sizing call as -1. The
            // same 8.dp as the padding goes into that call, together with MaxIndicatorSize. A
            // dashboard bar sweeps 300 degrees, which leaves a 60-degree gap; any other bar draws
            // the full 360-degree ring.
            CircularProgressIndicator(
                progress = progress.value,
                modifier = with(scope) { Modifier.align(Alignment.Center) }
                    .padding(8.dp)
                    .bffCircularProgressBaSize(
                        bar.width,
                        bar.height,
                        data.parentHeight ?: -1,
                        data.parentWidth ?: -1,
                        bar.margin,
                        MaxIndicatorSize,
                        8.dp
                    ),
                color = data.colorTools.getColor(bar.barColor.color, ColorTools.FallbackColor.ACCENT).toComposeColor(),
                secondaryColor = data.colorTools.getColor(
                    bar.barColor.bg,
                    ColorTools.FallbackColor.ACCENT
                ).toComposeColor(),
                strokeWidth = bar.strokeWidth.dp,
                sweepAngle = if (bar.legendDirection.isDashboard) 300f else 360f,
                startAngle = if (bar.legendDirection.isDashboard) 120f else 270f,
            )
        } else {
            // This branch only runs with at least two stops. Each stop's colour is resolved
            // separately, and a colour that can't be resolved falls back to PRIMARY_TEXT.
            val colors = gradient.distribution.map {
                data.colorTools.getColor(it.color, ColorTools.FallbackColor.PRIMARY_TEXT).toComposeColor()
            }

            // The resolved stops, in their distribution order, form a linear gradient for the
            // brush. The bar's background colour is passed as color, with ACCENT as its fallback.
            CircularProgressIndicator(
                progress = progress.value,
                modifier = Modifier
                    .padding(8.dp)
                    .bffCircularProgressBaSize(
                        bar.width,
                        bar.height,
                        data.parentHeight ?: -1,
                        data.parentWidth ?: -1,
                        bar.margin,
                        MaxIndicatorSize,
                        8.dp
                    ),
                brush = Brush.linearGradient(colors = colors),
                color = data.colorTools.getColor(
                    bar.barColor.bg,
                    ColorTools.FallbackColor.ACCENT
                ).toComposeColor(),
                strokeWidth = bar.strokeWidth.dp,
                sweepAngle = if (bar.legendDirection.isDashboard) 300f else 360f,
                startAngle = if (bar.legendDirection.isDashboard) 120f else 270f,
            )
        }

        // The label is composed after the indicator, so it sits on top of the ring at the Box
        // centre.
        if (bar.valueType.isNotNone) {
            RenderCircularProgressBarLabel(
                bar,
                data.colorTools,
                modifier = with(scope) {
                    Modifier
                        .align(Alignment.Center)
                }
            )
        }
    }
}
