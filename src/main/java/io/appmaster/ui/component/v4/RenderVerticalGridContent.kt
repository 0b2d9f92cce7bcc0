/*
 * Renders a grid widget's items in one of four forms, chosen on each composition: an empty styled
 * Row while loading, an eager Row of equal-width Columns when the grid's height size is negative,
 * an empty styled Box when the widget wrapper has no views, and otherwise a lazy staggered grid
 * with a fixed column count. The forms that lay out items take the grid's row and column gaps as
 * dp spacing. Loading and items are observable state, so changes to them recompose into the
 * matching form.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.entity.v4.widget.V4Grid
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.util.bffPadding
import kotlinx.serialization.json.JsonElement

/** Dp of a whole number of dp, as the grid gaps are given. */
private fun Dp(value: Int): Dp = Dp(value.toFloat())

internal class RenderVerticalGridContent(
    private val grid: V4Grid,
    private val renderData: V4RenderData,
    private val backgroundColor: ULong,
    private val gridState: LazyStaggeredGridState,
    private val loading: MutableState<Boolean>,
    private val items: SnapshotStateList<JsonElement>
) {
    @Composable
    operator fun invoke() {
        // Loading is checked first and overrides the other forms.
        if (!this.loading.value) {
            if (this.grid.getHeight().size < 0.0) {
                val modifier = this.renderData.baseModifier(
                    Modifier.bffPadding(padding = this.grid.getPadding()),
                    widget = this.grid
                )
                val horizontalAlignment = Alignment.Start
                Row(
                    modifier = modifier,
                    horizontalArrangement = Arrangement.spacedBy(Dp(this.grid.colGap)),
                    verticalAlignment = Alignment.Top,
                    content = {
                        if (items.isNotEmpty()) {
                            // Splits the items into rows of cellCount, the last possibly short;
                            // e.g. 7 items with cellCount 3 give [0,1,2],[3,4,5],[6], so the
                            // columns get 0,3,6 then 1,4 then 2,5. cellCount must be positive, as
                            // chunked throws otherwise.
                            val rows = items.chunked(grid.cellCount)
                            // Counts items in the order they are composed, column by column, so in
                            // the example item 3 is rendered with index 1, not its list position.
                            var uid = 0
                            // Column n takes the n-th element of every chunk.
                            for (position in 0..<grid.cellCount) {
                                // Every column weighs 1/cellCount, so columns share the width
                                // evenly however many items each holds.
                                Column(
                                    modifier = Modifier.weight(1.0f / grid.cellCount),
                                    verticalArrangement = Arrangement.spacedBy(Dp(grid.rowGap)),
                                    horizontalAlignment = horizontalAlignment,
                                    content = {
                                        val elements = rows.mapNotNull { it.getOrNull(position) }
                                        for (child in elements) {
                                            // Each item renders with the wrapper's first view and
                                            // a list of four zeros; view[0] needs at least one
                                            // view.
                                            this@RenderVerticalGridContent.renderData.RenderItem(
                                                index = uid,
                                                element = child,
                                                widgetWrapper = this@RenderVerticalGridContent.renderData.widgetWrapper.view[0],
                                                list = listOf(0, 0, 0, 0)
                                            )
                                            uid += 1
                                        }
                                    }
                                )
                            }
                        }
                    }
                )
            } else {
                when {
                    // With no view to render items with, only an empty Box with the base modifier
                    // is shown, without the grid's padding.
                    this.renderData.widgetWrapper.view.isEmpty() -> {
                        Box(
                            modifier = this.renderData.baseModifier(
                                Modifier,
                                widget = this.grid
                            )
                        )
                    }

                    else -> {
                        // The 3dp padding comes after the background, so with a double border the
                        // background fills that inset while the grid content sits 3dp in.
                        val modifier = this.renderData.baseModifier(
                            Modifier.bffPadding(padding = this.grid.getPadding()),
                            widget = this.grid
                        )
                            .background(color = Color(this.backgroundColor))
                            .then(if (this.grid.getBorder().style.isDoubleBorder) Modifier.padding(3.dp) else Modifier)
                        // Column count is fixed at cellCount, which must be positive; the scroll
                        // position lives in the caller's gridState.
                        LazyVerticalStaggeredGrid(
                            columns = StaggeredGridCells.Fixed(this.grid.cellCount),
                            modifier = modifier,
                            state = this.gridState,
                            verticalItemSpacing = Dp(this.grid.rowGap),
                            horizontalArrangement = Arrangement.spacedBy(Dp(this.grid.colGap)),
                            content = GridItemsLambda(
                                items = this.items,
                                renderData = this.renderData
                            )
                        )
                    }
                }
            }
        } else {
            // While loading only an empty row with the grid's styling is shown.
            val modifier = this.renderData.baseModifier(
                Modifier.bffPadding(padding = this.grid.getPadding()),
                widget = this.grid
            )
            // Keeps the grid's padding and spacing but shows no children.
            Row(
                modifier = modifier,
                horizontalArrangement = Arrangement.spacedBy(Dp(this.grid.colGap)),
                verticalAlignment = Alignment.Top,
                content = {
                }
            )
        }
    }
}
