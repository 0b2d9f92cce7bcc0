/*
 * If the carousel's autoplay flag is set, waits one interval and then loops without end, animating
 * the pager to the next page after each interval.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.pager.PagerState
import io.appmaster.sdk.entity.v4.widget.V4Carousel
import io.appmaster.sdk.entity.v4.widget.attribute.V4BackgroundImage
import io.appmaster.ui.app.tryAsync
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class CarouselAutoplayJob constructor(
    private val carousel: V4Carousel,
    private val pagerState: PagerState,
    private val images: List<V4BackgroundImage>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (!carousel.autoplay) {
            return
        }
        delay(carousel.autoplayInterval)
        while (true) {
            // With loop on, the last page wraps to 0 (page 2 of 3 goes to 0); with it off, the
            // index is capped at the last page, so the scroll repeats in place there.
            val i = if (carousel.loop) {
                (pagerState.currentPage + 1) % images.size
            } else {
                (pagerState.currentPage + 1).coerceAtMost(images.size - 1)
            }
            tryAsync {
                pagerState.animateScrollToPage(i)
            }
            delay(carousel.autoplayInterval)
        }
    }
}
