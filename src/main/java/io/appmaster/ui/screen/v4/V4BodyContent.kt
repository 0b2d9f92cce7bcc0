/*
 * Renders a V4 screen's body inside a Box padded by the scaffold's insets. The widget renderer
 * draws the body vertically. The caller's pixel width and height are turned into dp limits. The
 * shared scroll state lets the rendered body scroll and keeps its position across compositions.
 */
package io.appmaster.ui.screen.v4

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import io.appmaster.sdk.entity.v4.screen.V4ViewScreen
import io.appmaster.sdk.entity.v4.widget.V4Direction
import kotlin.math.roundToInt

class V4BodyContent(
    private val paddingValues: androidx.compose.foundation.layout.PaddingValues,
    private val fragment: V4ViewScreenFragment,
    private val screen: V4ViewScreen,
    private val heightPx: Int,
    private val metrics: android.util.DisplayMetrics,
    private val widthPx: Int,
    private val scrollState: androidx.compose.foundation.ScrollState
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Box(
            modifier = Modifier.padding(paddingValues),
            contentAlignment = Alignment.TopStart
        ) {
            // Sizes are converted from pixels to dp
            fragment.widgetRender.V4Render(
                screen.body,
                viewModel = fragment.viewModel,
                parentHeight = (heightPx / metrics.density).roundToInt(),
                parentWidth = (widthPx / metrics.density).roundToInt(),
                scrollState = scrollState,
                direction = V4Direction.VERTICAL
            )
        }
    }
}
