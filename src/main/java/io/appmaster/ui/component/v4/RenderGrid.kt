package io.appmaster.ui.component.v4

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.spring
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntSize
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.v4.widget.V4Grid
import io.appmaster.ui.component.V4BackgroundBox
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.subscribeWidgetV4
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.toComposeColor
import io.appmaster.ui.util.v4Clip
import io.appmaster.ui.util.v4DashedBorder
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * The v4 grid: the items of the subscribed widget laid out by RenderVerticalGridContent (vertical
 * direction) or RenderGridContent (horizontal direction), each through the grid's first view,
 * inside the grid's background, border and margin. Reaching the end of the grid sends
 * on_scroll_end, and a scroll-to-item request scrolls once.
 */
@Composable
fun V4RenderData.RenderGrid() {
    // A null subscription renders nothing.
    val widget = remember(this) {
        viewModel.subscribeWidgetV4(widgetKey, widgetWrapper, this)
    } ?: return
    // The subscribed widget must hold a V4Grid here, or this cast throws.
    val grid = remember(this) { widget.widget }.value as V4Grid
    val items = widget.widgetData
    val visible = remember(this) { widget.visible }
    val loading = remember(this) { widget.loading }
    val reload = remember(widget) { widget.reload }
    val scrollToItem = remember(widget) { widget.scrollToItemState }
    val coroutineScope = rememberCoroutineScope()
    val gridState = rememberLazyStaggeredGridState()

    val gridBackground = remember(this) {
        colorTools.getColor(grid.backgroundColor, ColorTools.FallbackColor.TRANSPARENT).toComposeColor()
    }

    AnimatedVisibility(
        visible = visible.value,
        modifier = mainModifier,
        enter = fadeIn(spring(stiffness = 10000f)) + expandIn(
            spring(stiffness = 10000f, visibilityThreshold = IntSize(64, 64))
        ),
        exit = shrinkOut(
            spring(stiffness = 10000f, visibilityThreshold = IntSize(64, 64))
        ) + fadeOut(spring(stiffness = 10000f))
    ) {
        Box(
            modifier = mainModifier
                .bffPadding(parentPadding, margin = grid.getMargin())
                .v4DashedBorder(grid, ColorTools.FallbackColor.PRIMARY, colorTools)
                .v4Clip(grid.getRadius()),
            contentAlignment = Alignment.TopStart,
        ) {
            V4BackgroundBox(
                grid.getBackground(),
                grid.getBackgroundColor(),
                colorTools,
                widgetKey,
                viewModel,
                baseModifier(Modifier, grid),
                baseModifier(Modifier, grid),
                fillsKey = reload.value
            ) {
                if (grid.direction.isHorizontal()) {
                    RenderGridContent(grid, this@RenderGrid, gridBackground, gridState, loading, items)()
                } else {
                    RenderVerticalGridContent(grid, this@RenderGrid, gridBackground.value, gridState, loading, items)()
                }
            }

            // True once the last item is visible; each change to true sends on_scroll_end.
            val atEnd = remember {
                derivedStateOf {
                    val info = gridState.layoutInfo
                    info.totalItemsCount > 0 &&
                        (info.visibleItemsInfo.lastOrNull()?.index ?: -1) >= info.totalItemsCount - 1
                }
            }
            LaunchedEffect(atEnd) {
                snapshotFlow { atEnd.value }.distinctUntilChanged().collect {
                    if (it) ScrollEndAction(this@RenderGrid)()
                }
            }

            if (scrollToItem.value) {
                // Cleared before the effect starts, so one request scrolls once; the scroll runs
                // in the outer scope so leaving composition does not cancel it.
                scrollToItem.value = false
                LaunchedEffect(Unit) {
                    ScrollToItemEffect(widget, coroutineScope, gridState)()
                }
            }
        }
    }
}
