/*
 * Fills a lazy staggered grid with one item per element of the snapshot list. GridItemContent
 * draws each item, and JsonItemKeyFactory gives each item a key.
 */
package io.appmaster.ui.component.widget

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import io.appmaster.sdk.entity.widget.BffGrid
import io.appmaster.ui.component.WidgetRenderData
import kotlinx.serialization.json.JsonElement

/**
 * Content of the grid's LazyVerticalStaggeredGrid: one item per JSON
 * element, keyed by [JsonItemKeyFactory].
 */
internal class GridItemsBuilder(
    private val items: SnapshotStateList<JsonElement>,
    private val renderData: WidgetRenderData,
    private val grid: BffGrid,
) : (LazyStaggeredGridScope) -> Unit {
    override operator fun invoke(scope: LazyStaggeredGridScope) {
        // The factory holds only renderData, so creating a new one on each invoke keeps no state
        // between calls.
        val keyFactory = JsonItemKeyFactory(renderData)
        // Keys have the form index, dash, element JSON. The index prefix keeps keys unique even
        // when two elements encode to the same text, which lazy layouts require.
        scope.items(
            count = items.size,
            key = { index -> keyFactory(index, items[index]) },
            itemContent = GridItemContent(items, renderData, grid),
        )
    }
}
