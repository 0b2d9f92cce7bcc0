/*
 * Lays out a line progress bar as a full-width column with 8dp spacers at the top and bottom. An
 * optional unit label can sit above the bar, to its left or right inside the row, or below it. The
 * label is drawn only when units are not none, and the position value chooses which of the four
 * slots holds it. The bar reads fraction.value during composition, so a change to that State
 * recomposes the indicator with the new progress.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.v4.widget.V4LineProgress
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.util.V4RoundedCornerShape
import io.appmaster.ui.util.toComposeColor

class LineProgressBarContent(
    private val progress: V4LineProgress,
    private val renderData: V4RenderData,
    private val fraction: State<Float>
) {

    @Composable
    operator fun BoxScope.invoke() {
        Column(
            Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(Modifier.height(8.dp))
            // Each label slot pairs the units check with one position test, so a given position
            // fills at most one slot; if none of the four tests match, no label is shown.
            if (progress.units.isNotNone() && progress.position.isTop()) {
                RenderLineProgressBarLabel(
                    progress,
                    renderData.colorTools,
                    Modifier.padding(bottom = 8.dp)
                )
            }
            Row(
                Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (progress.units.isNotNone() && progress.position.isLeft()) {
                    RenderLineProgressBarLabel(
                        progress,
                        renderData.colorTools,
                        Modifier.padding(end = 8.dp)
                    )
                }
                // weight(1f) gives the bar whatever row width is left after a left or right label
                // and its 8dp gap; its height and corner clip come from the widget's
                // progressHeight and progressRadius.
                LinearProgressIndicator(
                    progress = fraction.value,
                    modifier = Modifier
                        .weight(1f)
                        .height(progress.progressHeight.dp)
                        .clip(V4RoundedCornerShape(progress.progressRadius)),
                    color = renderData.colorTools.getColor(
                        progress.progressColor,
                        ColorTools.FallbackColor.ACCENT
                    ).toComposeColor(),
                    backgroundColor = renderData.colorTools.getColor(
                        progress.railColor,
                        ColorTools.FallbackColor.ACCENT
                    ).toComposeColor()
                )
                if (progress.units.isNotNone() && progress.position.isRight()) {
                    RenderLineProgressBarLabel(
                        progress,
                        renderData.colorTools,
                        Modifier.padding(start = 8.dp)
                    )
                }
            }
            // The bottom label sits outside the row, under the full-width bar, with 8dp top
            // padding that mirrors the top label's bottom padding.
            if (progress.units.isNotNone() && progress.position.isBottom()) {
                RenderLineProgressBarLabel(
                    progress,
                    renderData.colorTools,
                    Modifier.padding(top = 8.dp)
                )
            }
            Spacer(Modifier.height(8.dp))
        }
    }

}
