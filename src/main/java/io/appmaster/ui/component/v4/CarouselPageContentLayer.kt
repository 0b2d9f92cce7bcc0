/*
 * Applies the same pager-driven fade-slide or card transform as the background layer, here for a
 * carousel page's content layer. The pager's integer page and fractional offset are combined into
 * one signed distance, and that distance drives alpha, horizontal shift, scale and Y rotation.
 * Only FADE and CARD change the layer.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.pager.PagerState
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.util.lerp
import io.appmaster.sdk.entity.v4.widget.V4Carousel
import io.appmaster.sdk.entity.v4.widget.V4CarouselEffect
import kotlin.math.absoluteValue

class CarouselPageContentLayer(
    private val pagerState: PagerState,
    private val page: Int,
    private val carousel: V4Carousel,
    private val reverseLayout: Boolean
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        val currentPage = pagerState.currentPage
        val offset = currentPage - page
        // Equals currentPageOffsetFraction alone for the current page; a neighbour one page ahead
        // at rest gives -1.
        val offsetFraction = offset + pagerState.currentPageOffsetFraction

        when (carousel.effect) {
            V4CarouselEffect.FADE -> {
                graphicsLayer.alpha = lerp(0f, 1f, 1f - offsetFraction.absoluteValue.coerceIn(0f, 1f))

                // pretend that if the current page has fully moved and the "next" hasn't start yet...
                // the pages should be side-by-side
                var fraction = if (pagerState.currentPage != page) {
                    -offsetFraction
                } else {
                    1f - offsetFraction
                }

                if(reverseLayout){
                    fraction = 2f - fraction
                }

                // lerp(width, 0, f) equals width * (1 - f): f = 0.7 shifts the content right by
                // 0.3 of its width.
                graphicsLayer.translationX = lerp(
                    graphicsLayer.size.width,
                    0f,
                    fraction
                )
            }
            V4CarouselEffect.CARD -> {
                // The distance is clamped, so scale stays between 0.85 and 1 however far the page
                // is.
                val scale = 0.85f + (1f - offsetFraction.absoluteValue.coerceIn(0f, 1f)) * 0.15f

                graphicsLayer.scaleX = scale
                graphicsLayer.scaleY = scale
                // The tilt is 30 degrees per page of distance, and its sign follows the scroll
                // direction.
                graphicsLayer.rotationY = offsetFraction * 30f
            }
            else -> {}
        }
    }
}
