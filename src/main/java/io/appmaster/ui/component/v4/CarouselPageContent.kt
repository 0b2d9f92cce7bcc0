/*
 * Draws one carousel page. The page box gets a per-page graphics layer from
 * CarouselPageContentLayer, the widget's base modifier, a dashed slide border, corner clipping and
 * a black fill. It then renders that page's background image inside the box.
 */
package io.appmaster.ui.component.v4

import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.v4.widget.V4Carousel
import io.appmaster.sdk.entity.v4.widget.attribute.V4BackgroundImage
import io.appmaster.ui.component.RenderBackgroundImage
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.util.v4Clip
import io.appmaster.ui.util.v4DashedBorder

internal class CarouselPageContent(
    private val data: V4RenderData,
    private val carousel: V4Carousel,
    private val pagerState: PagerState,
    private val backgroundImages: List<V4BackgroundImage>
) : @Composable (PagerScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: PagerScope, page: Int) {
        val context = LocalContext.current
        // RTL is read from the context's resources configuration and passed to the layer as
        // reverseLayout.
        val isRTLMode = context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
        // A new layer block is built on each composition of the page. It carries the pager state
        // and this page's index.
        val layerBlock = CarouselPageContentLayer(
            pagerState = pagerState,
            page = page,
            carousel = carousel,
            reverseLayout = isRTLMode
        )
        // Modifier order matters: the black background comes after v4Clip, so it is clipped to
        // slideRadius, and the black shows wherever the background image leaves the box uncovered.
        Box(
            modifier = data.baseModifier(Modifier.graphicsLayer(layerBlock), carousel)
                .v4DashedBorder(
                    border = carousel.slideBorder,
                    cornerRadius = carousel.slideRadius,
                    fallbackColor = ColorTools.FallbackColor.PRIMARY,
                    colorTools = data.colorTools
                ).v4Clip(carousel.slideRadius)
                .background(color = Color.Black),
            contentAlignment = Alignment.TopStart
        ) {
            // backgroundImages needs an entry for every page index. A shorter list throws
            // IndexOutOfBoundsException for the missing pages.
            val backgroundImage = backgroundImages[page]
            RenderBackgroundImage(
                backgroundImage,
                widgetKey = data.widgetKey,
                viewModel = data.viewModel
            )
        }
    }
}
