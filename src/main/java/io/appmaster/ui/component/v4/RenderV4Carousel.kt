/*
 * Renders a subscribed carousel widget as a horizontal or vertical pager of slides inside a
 * background box, with an optional dot or line page indicator. RenderCarousel subscribes to the
 * widget, animates its visibility and builds one background image per slide. It drives a shared
 * PagerState from those images and hands that state to the per-page content, to the autoplay job
 * and to DotsIndicator, which redraws when the current page changes. Pagination type, placement
 * and direction from the widget choose the layout.
 */
package io.appmaster.ui.component.v4

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.spring
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.v4.widget.V4Carousel
import io.appmaster.sdk.entity.v4.widget.V4CarouselPaginationPlacement
import io.appmaster.ui.component.V4BackgroundBox
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.subscribeWidgetV4
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.getComposeColor

/**
 * Draws count markers and highlights currentPage; indices outside 0 until count highlight nothing.
 */
@Composable
fun V4RenderData.DotsIndicator(
    modifier: Modifier,
    widget: V4Carousel,
    count: Int,
    currentPage: Int
) {
    val placement = widget.paginationPlacement

    // Top or bottom placement lines markers up in a row; any other placement stacks them in a
    // column.
    if (placement.isTopOrBottom()) {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            repeat(count) { index ->
                val isActive = index == currentPage
                // The active marker is always white, and the others use paginationColor or the
                // BLACK20 fallback.
                val color = if (isActive) Color.White else getComposeColor(
                    colorTools,
                    widget.paginationColor,
                    ColorTools.FallbackColor.BLACK20
                )
                // Dot type gives 8 by 8 circles. Line type gives 4 dp tall pills, 20 dp wide when
                // active and 12 otherwise, and these stay horizontal even when stacked in a
                // column.
                val dotHeight = if (widget.paginationType.isDot()) 8.dp else 4.dp
                val dotWidth = when {
                    widget.paginationType.isDot() -> 8.dp
                    isActive -> 20.dp
                    else -> 12.dp
                }
                Box(
                    modifier = Modifier
                        .padding(2.dp)
                        .height(dotHeight)
                        .width(dotWidth)
                        .background(color, CircleShape)
                )
            }
        }
    } else {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            repeat(count) { index ->
                val isActive = index == currentPage
                val color = if (isActive) Color.White else getComposeColor(
                    colorTools,
                    widget.paginationColor,
                    ColorTools.FallbackColor.BLACK20
                )
                val dotHeight = if (widget.paginationType.isDot()) 8.dp else 4.dp
                val dotWidth = when {
                    widget.paginationType.isDot() -> 8.dp
                    isActive -> 20.dp
                    else -> 12.dp
                }
                Box(
                    modifier = Modifier
                        .padding(2.dp)
                        .height(dotHeight)
                        .width(dotWidth)
                        .background(color, CircleShape)
                )
            }
        }
    }
}

@Composable
fun V4RenderData.RenderCarousel() {
    // Remembered per receiver, so the subscription is made once for this render data; a null
    // result renders nothing.
    val w = remember(this) { viewModel.subscribeWidgetV4(widgetKey, widgetWrapper, this) } ?: return
    // The widget is read once per receiver and cast, so this composable expects only carousel
    // widgets.
    val widget = remember(this) { w.widget }.value as V4Carousel
    val reload by remember(w) { w.reload }
    val visible by w.visible

    // Very stiff springs make the fade and expand almost immediate; the 64 by 64 size threshold
    // ends the size animation early.
    AnimatedVisibility(
        visible = visible,
        modifier = mainModifier,
        enter = fadeIn(spring(stiffness = 10000f)) +
            expandIn(spring(stiffness = 10000f, visibilityThreshold = IntSize(64, 64))),
        exit = shrinkOut(spring(stiffness = 10000f, visibilityThreshold = IntSize(64, 64))) +
            fadeOut(spring(stiffness = 10000f)),
    ) {
        val base = Modifier.baseModifier(widget)
        // fillsKey is tied to the reload flag, so a reload change reaches the background fills.
        V4BackgroundBox(
            background = widget.getBackground(),
            backgroundColor = widget.getBackgroundColor(),
            colorTools = colorTools,
            widgetKey = widgetKey,
            viewModel = viewModel,
            modifier = base
                .bffPadding(parentPadding, margin = widget.getMargin()),
            contentModifier = base,
            contentAlignment = Alignment.Center,
            fillsKey = reload,
        ) {
            val slides = widget.slides
            // One background image per slide; this list's size is the page count and the marker
            // count.
            val backgroundImages = slides.map { it.toBackgroundImage() }

            // The page count is read through a reference to the list's size rather than copied as
            // a number.
            val pagerState = rememberPagerState(
                pageCount = backgroundImages::size
            )

            // Keyed on autoplay, so changing that flag cancels the running job and starts a new
            // one with the current pager state and images.
            LaunchedEffect(widget.autoplay) {
                CarouselAutoplayJob(widget, pagerState, backgroundImages)
            }

            // Horizontal direction maps paddingStart and paddingEnd to start and end content
            // padding, and gap becomes the space between pages.
            if (widget.direction.isHorizontal()) {
                HorizontalPager(
                    state = pagerState,
                    modifier = base,
                    contentPadding = PaddingValues(
                        start = widget.paddingStart.dp,
                        end = widget.paddingEnd.dp,
                    ),
                    pageSpacing = widget.gap.dp
                ) { page ->
                    CarouselPageContent(
                        this@RenderCarousel, widget,
                        pagerState,
                        backgroundImages
                    ).invoke(this, page)
                }
            } else {
                // The vertical pager reuses the same padding values as top and bottom, so one
                // widget setting serves both directions.
                VerticalPager(
                    state = pagerState,
                    modifier = base,
                    contentPadding = PaddingValues(
                        top = widget.paddingStart.dp,
                        bottom = widget.paddingEnd.dp
                    ),
                    pageSpacing = widget.gap.dp
                ) { page ->
                    VerticalSlideContent(
                        this@RenderCarousel, widget,
                        pagerState,
                        backgroundImages
                    ).invoke(this, page)
                }
            }

            // The indicator is declared after the pager inside the box, so it is drawn on top of
            // the slides.
            if (widget.paginationType.isDotOrLine()) {
                // Placement picks the edge-centred alignment, and the padding below keeps the
                // indicator 12 dp in from that same edge.
                val alignment = when (widget.paginationPlacement) {
                    V4CarouselPaginationPlacement.TOP -> Alignment.TopCenter
                    V4CarouselPaginationPlacement.BOTTOM -> Alignment.BottomCenter
                    V4CarouselPaginationPlacement.LEFT -> Alignment.CenterStart
                    V4CarouselPaginationPlacement.RIGHT -> Alignment.CenterEnd
                }
                DotsIndicator(
                    modifier = Modifier
                        .align(alignment)
                        .padding(
                            when (widget.paginationPlacement) {
                                V4CarouselPaginationPlacement.TOP -> PaddingValues(top = 12.dp)
                                V4CarouselPaginationPlacement.BOTTOM -> PaddingValues(bottom = 12.dp)
                                V4CarouselPaginationPlacement.LEFT -> PaddingValues(start = 12.dp)
                                V4CarouselPaginationPlacement.RIGHT -> PaddingValues(end = 12.dp)
                            }
                        ),
                    widget = widget,
                    count = backgroundImages.size,
                    currentPage = pagerState.currentPage
                )
            }
        }
    }
}
