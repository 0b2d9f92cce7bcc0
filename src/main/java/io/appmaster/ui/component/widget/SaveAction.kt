/*
 * Picks one of three layouts on each composition, checked in order: loadingState first, then a
 * negative height size, then the lazy grid. loadingState and items are snapshot state, so changing
 * either recomposes the content. gridState is passed only to the lazy grid, so scroll position is
 * kept there alone. The lazy branch takes its item content from GridItemsBuilder. Where
 * parentHeight is missing, it falls back to the screen height derived from displayMetrics.
 */
package io.appmaster.ui.component.widget

import android.util.DisplayMetrics
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.entity.widget.BffGrid
import io.appmaster.sdk.entity.widget.attribute.BffBorderStyle
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.util.bffListHeight
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.bffWidth
import io.appmaster.ui.util.bffWidgetHeight
import kotlinx.serialization.json.JsonElement

/**
 * Renders the grid content. While loading, eight skeleton items are spread over
 * itemsPerRow weighted columns in a Row. A grid with a negative height size lays its items
 * out the same way; otherwise the items go into a LazyVerticalStaggeredGrid.
 */
internal class SaveAction(
    private val grid: BffGrid,
    private val renderData: WidgetRenderData,
    private val displayMetrics: DisplayMetrics,
    private val backgroundColor: Long,
    private val gridState: LazyStaggeredGridState,
    private val loadingState: MutableState<Boolean>,
    private val items: SnapshotStateList<JsonElement>
) {
    @Composable
    operator fun invoke() {
        val grid = grid
        val renderData = renderData
        // Reading the state here makes a loading toggle switch the branch on recomposition.
        if (loadingState.value) {
            // Loading state: Row with weight(1/n) columns, skeleton items distributed over the columns.
            Row(
                modifier = Modifier
                    .bffPadding(padding = grid.padding)
                    .bffWidgetHeight(
                        grid.height,
                        renderData.parentHeight ?: -1,
                        renderData.fillHeight,
                        grid.margin
                    )
                    .bffWidth(grid.width),
                horizontalArrangement = Arrangement.spacedBy(grid.colSpacing.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Only the count of values matters. For example, with itemsPerRow = 3 the chunks
                // are [1,2,3], [4,5,6] and [7,8]. Columns 0, 1 and 2 then get 3, 3 and 2
                // skeletons. chunked throws for an itemsPerRow of zero or less.
                val skeletonItemsChunks = listOf(1, 2, 3, 4, 5, 6, 7, 8).chunked(grid.itemsPerRow)
                // Each column takes an equal 1/itemsPerRow share of the row width.
                for (columnIndex in 0 until grid.itemsPerRow) {
                    Column(
                        modifier = Modifier.weight(1f / grid.itemsPerRow),
                        verticalArrangement = Arrangement.spacedBy(
                            grid.rowSpacing.dp
                        ),
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Each skeleton renders the first child template; with no template the
                        // columns stay empty, as the grid's other branches leave them.
                        if (grid.children.isNotEmpty()) for (skeletonItem in skeletonItemsChunks.mapNotNull { items -> items.getOrNull(columnIndex) }) {
                            // The chunk value itself is unused. Each skeleton renders the first
                            // child template at the parent's width and height.
                            renderData.widgetRender.skeletonRender.render(
                                widgetWrapper = grid.children[0],
                                fixedWidth = renderData.parentWidth,
                                fixedHeight = renderData.parentHeight,
                                useBackgroundBox = true,
                                viewModel = renderData.viewModel
                            )
                        }
                    }
                }
            }
        } else if (grid.height.size < 0) {
            // Items are chunked by itemsPerRow; column i renders the i-th item of every chunk.
            Row(
                modifier = Modifier
                    .bffPadding(padding = grid.padding)
                    .bffWidgetHeight(
                        grid.height,
                        renderData.parentHeight ?: -1,
                        renderData.fillHeight,
                        grid.margin
                    )
                    .bffWidth(grid.width),
                horizontalArrangement = Arrangement.spacedBy(grid.colSpacing.dp),
                verticalAlignment = Alignment.Top
            ) {
                // This guard keeps grid.children[0] from being read when there are no templates.
                // With no items the Row still occupies its padded size.
                if (items.isNotEmpty() && grid.children.isNotEmpty()) {
                    // For example, 5 items with itemsPerRow = 2 give [a,b], [c,d] and [e]. Column
                    // 0 renders a, c, e and column 1 renders b, d.
                    val chunks = items.chunked(grid.itemsPerRow)
                    // The counter runs across columns in the order they are composed. In the
                    // example above, a, c, e get 0, 1, 2 and b, d get 3, 4.
                    var itemIndex = 0
                    for (columnIndex in 0 until grid.itemsPerRow) {
                        Column(
                            modifier = Modifier.weight(1f / grid.itemsPerRow),
                            verticalArrangement = Arrangement.spacedBy(
                                grid.rowSpacing.dp
                            ),
                            horizontalAlignment = Alignment.Start
                        ) {
                            for (item in chunks.mapNotNull { it.getOrNull(columnIndex) }) {
                                // Every item uses the first child template with zero padding on
                                // all four sides.
                                renderData.RenderItem(
                                    itemIndex++,
                                    item,
                                    grid.children[0],
                                    padding = listOf(0, 0, 0, 0)
                                )
                            }
                        }
                    }
                }
            }
        } else {
            val children = grid.children
            // With no template there is nothing to render, but the Box still reserves the grid's
            // height and width.
            if (children.isEmpty()) {
                Box(
                    modifier = Modifier
                        .bffWidgetHeight(
                            grid.height,
                            renderData.parentHeight ?: -1,
                            renderData.fillHeight,
                            grid.margin
                        )
                        .bffWidth(grid.width)
                )
            } else {
                // GridItemsBuilder is itself the LazyStaggeredGridScope content lambda, built from
                // the same items, render data and grid.
                val content: LazyStaggeredGridScope.() -> Unit =
                    GridItemsBuilder(items, renderData, grid)
                // When parentHeight is null, the list height limit becomes the screen height in
                // dp. For example, 2400 px / 3.0 density gives 800. The Long color's bits are
                // reinterpreted as a ULong for Color.
                var modifierList = Modifier
                    .bffPadding(padding = grid.padding)
                    .bffListHeight(
                        grid.height,
                        renderData.parentHeight
                            ?: (displayMetrics.heightPixels / displayMetrics.density).toInt()
                    )
                    .bffWidth(grid.width, renderData.fillWidth)
                    .background(Color(backgroundColor.toULong()))
                // A double border adds 3dp of inner padding after the background is applied, so
                // the background also fills that inset.
                if (BffBorderStyle.isDoubleBorder(grid.border.style)) modifierList = modifierList.then(
                    Modifier.padding(3.dp)
                )
                // There are exactly itemsPerRow columns, and items stack into whichever column is
                // shortest. rowSpacing sets the vertical gap between items and colSpacing the
                // horizontal gap between columns.
                LazyVerticalStaggeredGrid(
                    columns = StaggeredGridCells.Fixed(grid.itemsPerRow),
                    modifier = modifierList,
                    state = gridState,
                    verticalItemSpacing = grid.rowSpacing.dp,
                    horizontalArrangement = Arrangement.spacedBy(grid.colSpacing.dp),
                    content = content
                )
            }
        }
    }
}
