/*
 * Renders a grid widget from its V4Grid description and a snapshot list of JSON items, choosing a
 * layout each time it is invoked. When visibleState is false and the grid's height size is
 * negative, items are spread over cellCount equal-weight columns in a Row. Otherwise an empty Box
 * is drawn if the widget has no views, or else a horizontally scrolling staggered grid with
 * cellCount rows. Scroll position lives in the caller's gridState.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.LazyHorizontalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import io.appmaster.sdk.entity.v4.widget.V4Grid
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.util.bffPadding

import kotlinx.serialization.json.JsonElement

class RenderGridContent(
    val grid: V4Grid,
    val renderData: V4RenderData,
    val backgroundColor: Color,
    val gridState: LazyStaggeredGridState,
    val visibleState: MutableState<Boolean>,
    val items: SnapshotStateList<JsonElement>
) {
    @Composable
    operator fun invoke(): Unit = with(renderData) {
        // When the flag is set, only an empty row is shown
        if (!visibleState.value) {
            if (grid.getHeight().size < 0) {
                Row(
                    modifier = baseModifier(Modifier.bffPadding(padding = grid.getPadding()), grid),
                    horizontalArrangement = Arrangement.spacedBy(grid.colGap.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    if (items.isNotEmpty()) {
                        // chunked(cellCount) cuts items into rows of cellCount, and each column
                        // takes entry colIndex of every row; for 5 items and cellCount 2 the rows
                        // are [a,b],[c,d],[e], so column 0 gets a,c,e and column 1 gets b,d.
                        // chunked needs a positive cellCount.
                        val rowChunk = items.chunked(grid.cellCount)
                        // Shared by all columns, so indices run column by column: in that example
                        // a,c,e get 0,1,2 and b,d get 3,4.
                        var index = 0

                        repeat(grid.cellCount) { colIndex ->
                            Column(
                                modifier = Modifier.weight(1f / grid.cellCount),
                                verticalArrangement = Arrangement.spacedBy(grid.rowGap.dp),
                                horizontalAlignment = Alignment.Start
                            ) {
                                // Берём элементы для текущей колонки:
                                // item[row][colIndex] для row = 0..rowChunk.size-1
                                rowChunk.mapNotNull { chunk ->
                                    chunk.getOrNull(colIndex)
                                }.forEach { contentItem ->
                                    RenderItem(
                                        index,
                                        contentItem,
                                        renderData.widgetWrapper.view[0],
                                        null,
                                        listOf(0, 0, 0, 0),
                                    )
                                    index++
                                }
                            }
                        }
                    }
                }
            } else {
                // With no view to render with, an empty Box keeps only the base modifier, with no
                // padding or background.
                if (renderData.widgetWrapper.view.isEmpty()) {
                    Box(modifier = baseModifier(Modifier, grid))
                } else {
                    // The background is chained after the base and padding modifiers, and the 3dp
                    // inset for a double border comes after the background, so that inset lies
                    // inside the colored area.
                    val gridModifier = baseModifier(
                        Modifier.bffPadding(padding = grid.getPadding()),
                        grid,
                    )
                        .background(backgroundColor)
                        .then(
                            if (grid.getBorder().style.isDoubleBorder) {
                                Modifier.padding(3.dp)
                            } else {
                                Modifier
                            }
                        )

                    // Items flow into cellCount fixed rows and the grid scrolls horizontally; the
                    // scroll position is kept in the caller's gridState.
                    LazyHorizontalStaggeredGrid(
                        modifier = gridModifier,
                        rows = StaggeredGridCells.Fixed(grid.cellCount),
                        state = gridState,
                        verticalArrangement = Arrangement.spacedBy(grid.rowGap.dp),
                        horizontalItemSpacing = grid.colGap.dp,
                    ) {
                        // The content builder is invoked with the staggered grid's scope as
                        // receiver, so it can add the elements to this grid.
                        HorizontalStaggeredGridContent(
                            elements = items,
                            renderData = renderData
                        )(this)
                    }
                }
            }
        } else {
            Row(
                modifier = baseModifier(Modifier.bffPadding(padding = grid.getPadding()), grid),
                horizontalArrangement = Arrangement.spacedBy(grid.colGap.dp),
                verticalAlignment = Alignment.Top,
            ) {}
        }
    }
}
