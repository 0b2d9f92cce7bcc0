/*
 * Draws a grid widget described by a BffGrid inside an animated visibility container. The
 * composable subscribes to the widget through the view model and reads its observable states:
 * visible, loading, reload and a scroll request flag. It builds a modifier chain for padding,
 * height, width, dashed border and clip, then hosts the content made by SaveAction. That content
 * goes either in a plain Box with an optional inner double border, or in BffBackgroundBox when the
 * background is more than a color. Paging and scroll-to-item requests go through
 * InfiniteListHandler, ScrollEndAction and ScrollToItemEffect, which all get the same staggered
 * grid state.
 */
package io.appmaster.ui.component.widget

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.spring
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.itemsIndexed
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.widget.BffGrid
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.sdk.entity.widget.attribute.BffBorderStyle
import io.appmaster.ui.component.BffBackgroundBox
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.global.subscribeWidget3
import io.appmaster.ui.util.bffBorder
import io.appmaster.ui.util.bffClip
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.bffWidgetHeight
import io.appmaster.ui.util.bffWidth
import io.appmaster.ui.util.dashedBorder
import io.appmaster.ui.util.toComposeColor
import io.appmaster.ui.util.InfiniteListHandler
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

@Composable
fun WidgetRenderData.RenderGrid() {
  // When the subscription yields null, nothing is drawn. Keying remember on the receiver means a
  // new subscription is made only when the WidgetRenderData instance changes.
  val widget = remember(this) { viewModel.subscribeWidget3(widgetKey, widgetWrapper, this) } ?: return
  // The widget value must be a BffGrid, since any other type fails this cast. Reading value
  // outside remember makes this composable recompose when the widget state changes.
  val grid = remember(this) { widget.widget }.value as BffGrid
  val widgetData = widget.widgetData
  val visible = remember(this) { widget.visible }
  val loading = remember(this) { widget.loading }
  val reload = remember(widget) { widget.reload }
  // Remembered without a key, so the color is resolved once for this composition and falls back to
  // transparent.
  val background = remember { colorTools.getColor(grid.background.color, ColorTools.FallbackColor.TRANSPARENT).toComposeColor() }
  val onlyColor = remember(grid.background) { grid.background.onlyColor() }
  val density = LocalContext.current.resources.displayMetrics.density

  // A size of -1 by -1 marks a grid that has not been measured yet.
  val gridDataSize: MutableState<IntSize> = remember { mutableStateOf(IntSize(-1, -1)) }

  val scrollToItemState = remember { widget.scrollToItemState }
  val coroutineScope = rememberCoroutineScope()

  var modifier = mainModifier
    .bffPadding(parentPadding, margin = grid.margin)
    .bffWidgetHeight(grid.height, parentHeight ?: -1, fillHeight, grid.margin)
    .bffWidth(grid.width)
    .dashedBorder(grid.border, ColorTools.FallbackColor.PRIMARY, colorTools)
    .bffClip(grid.border.radius)

  // Grid size in dp, tracked only when the background is more than a plain color
  val gridSizeModifier = if (onlyColor) Modifier else Modifier.onSizeChanged(
    remember(density) {
      {
        // Converts measured pixels to dp. For example, a width of 1080 px at density 2.75 gives
        // 392.7, which rounds to 393, while zero stays zero.
        it: IntSize ->
        val width = if (it.width == 0) 0 else (it.width / density).roundToInt()
        val height = if (it.height == 0) 0 else (it.height / density).roundToInt()
        gridDataSize.value = IntSize(width, height)
      }
    },
  )

  modifier = modifier.then(gridSizeModifier)

  val staggeredGridState = rememberLazyStaggeredGridState()
  // A stiffness of 10000 makes the springs settle almost at once. The 64 by 64 threshold lets the
  // expand and shrink animations end within 64 px of their target.
  AnimatedVisibility(
    visible = visible.value,
    enter = fadeIn(spring(stiffness = 10000f)) + expandIn(spring(stiffness = 10000f, visibilityThreshold = IntSize(64, 64))),
    exit = shrinkOut(spring(stiffness = 10000f, visibilityThreshold = IntSize(64, 64))) + fadeOut(spring(stiffness = 10000f)),
  ) {
    val gridContent = @Composable {
      // SaveAction returns a composable that is invoked right away. It gets the background color
      // as a Long and shares the grid state that InfiniteListHandler and ScrollToItemEffect also
      // use.
      SaveAction(grid, this@RenderGrid, LocalContext.current.resources.displayMetrics, background.value.toLong(), staggeredGridState, loading, widgetData)()
    }
    if (onlyColor) Box {
      gridContent()
      // The double border is drawn by a spacer that matches the Box size, inset by 1 dp.
      if (BffBorderStyle.isDoubleBorder(grid.border.style)) {
        Spacer(
          Modifier
            .matchParentSize()
            .padding(1.dp)
            .bffBorder(grid.border.width, grid.border.color, ColorTools.FallbackColor.PRIMARY, colorTools, grid.border.radius),
        )
      }
    }
    else BffBackgroundBox(grid.background, colorTools, widgetKey, viewModel, modifier, Modifier.bffWidgetHeight(grid.height, parentHeight ?: -1, fillHeight, grid.margin).bffWidth(grid.width), gridDataSize.value, fillsKey = reload.value) {
      // Here the full modifier chain and the measured dp size go to BffBackgroundBox, and the
      // reload state serves as fillsKey.
      gridContent()
    }
    // InfiniteListHandler watches the same grid state and uses ScrollEndAction as its load-more
    // callback.
    InfiniteListHandler(listState = staggeredGridState, onLoadMore = ScrollEndAction(this@RenderGrid))
    if (scrollToItemState.value) {
      // Clearing the flag during composition consumes the scroll request once. The next
      // recomposition then drops this branch and cancels the LaunchedEffect coroutine, while the
      // longer-lived coroutineScope is passed in alongside.
      scrollToItemState.value = false
      LaunchedEffect(Unit) {
        ScrollToItemEffect(widget, coroutineScope, staggeredGridState)()
      }
    }
  }
}
