package io.appmaster.ui.component.widget

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import io.appmaster.sdk.entity.widget.BffGrid
import io.appmaster.ui.component.WidgetRenderData
import kotlinx.serialization.json.JsonElement

/**
 * One grid cell, as in RenderGrid: the grid's first child rendered for items[index], without
 * padding.
 */
internal fun GridItemContent(
    items: SnapshotStateList<JsonElement>,
    renderData: WidgetRenderData,
    grid: BffGrid,
): @Composable LazyStaggeredGridItemScope.(index: Int) -> Unit = { index ->
    renderData.RenderItem(index, items[index], grid.children[0], padding = listOf(0, 0, 0, 0))
}
