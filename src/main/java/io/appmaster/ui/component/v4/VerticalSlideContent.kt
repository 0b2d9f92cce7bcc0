/*
 * Draws one carousel slide: a black box with the carousel's dashed slide border and radius,
 * holding the page's background image. The slide's opacity fades with its distance from the
 * pager's current scroll position.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.v4.widget.V4Carousel
import io.appmaster.sdk.entity.v4.widget.attribute.V4BackgroundImage
import io.appmaster.ui.component.RenderBackgroundImage
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.util.v4Clip
import io.appmaster.ui.util.v4DashedBorder
import kotlin.math.absoluteValue

class VerticalSlideContent(
    private val renderData: V4RenderData,
    private val carousel: V4Carousel,
    private val pagerState: PagerState,
    private val images: List<V4BackgroundImage>,
) {
    @Composable
    operator fun invoke(parent: PagerScope, page: Int) {
        val layerModifier = Modifier.graphicsLayer {
            // Fades a slide out as it moves away from the current page.
            val pageOffset = (pagerState.currentPage - page) + pagerState.currentPageOffsetFraction
            // For example, with currentPage 2 and fraction 0.25, page 2 has offset 0.25 and alpha
            // 0.75, and page 3 has offset -0.75 and alpha 0.25. Page 4 has offset -1.75, which is
            // clamped to 1, giving alpha 0, so any slide a full page or more away is fully
            // transparent.
            alpha = 1f - pageOffset.absoluteValue.coerceIn(0f, 1f)
        }
        Box(
            modifier = renderData.baseModifier(layerModifier, carousel)
                .v4DashedBorder(
                    carousel.slideBorder,
                    carousel.slideRadius,
                    ColorTools.FallbackColor.PRIMARY,
                    renderData.colorTools
                )
                .v4Clip(carousel.slideRadius)
                .background(Color.Black)
        ) {
            // The page number indexes images directly, so the pager must not have more pages than
            // there are images, or this lookup throws.
            RenderBackgroundImage(images[page], renderData.widgetKey, renderData.viewModel)
        }
    }
}
