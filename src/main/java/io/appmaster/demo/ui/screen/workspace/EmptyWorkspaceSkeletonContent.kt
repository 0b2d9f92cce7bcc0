/*
 * Draws a loading placeholder for a workspace row as a composable function object. The row has a
 * square shimmer block of the given size, a 16 dp gap, and then two stacked shimmer bars of 170×17
 * dp and 80×12 dp. A 24 dp circular shimmer also appears at the right edge, centred vertically,
 * unless hideTrailingAvatar is set. The inputs are kept as constructor fields and read only inside
 * invoke, so a caller builds an instance and calls it from a composition.
 */
package io.appmaster.demo.ui.screen.workspace

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import io.appmaster.ui.component.ShimmerAnimationComponent
import ui.roundedClip

internal class EmptyWorkspaceSkeletonContent(
    private val size: Dp,
    private val padding: PaddingValues,
    private val hideTrailingAvatar: Boolean,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // The Box takes the full width inside the padding, so the circle aligned CenterEnd lands
        // at the padded right edge.
        Box(modifier = Modifier.fillMaxWidth().padding(padding), contentAlignment = Alignment.TopStart) {
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                ShimmerAnimationComponent(
                    width = size,
                    height = size,
                    modifier = Modifier.roundedClip(12f)
                )
                Spacer(modifier = Modifier.width(16.dp))
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    val widgetModifier = Modifier.roundedClip(4f)

                    ShimmerAnimationComponent(width = 170.dp, height = 17.dp, modifier = widgetModifier)

                    // Because padding comes before roundedClip, the 8 dp gap sits outside the
                    // clipped bar and is not shaded.
                    val subheadline = Modifier.padding(top = 8.dp).roundedClip(4f)
                    ShimmerAnimationComponent(width = 80.dp, height = 12.dp, modifier = subheadline)
                }
            }

            if (!hideTrailingAvatar) {
                // Box alignment lays the circle over the Row's area rather than after it.
                ShimmerAnimationComponent(width = 24.dp, height = 24.dp, modifier = Modifier.clip(shape = CircleShape).align(Alignment.CenterEnd))
            }
        }
    }
}
