/*
 * Fills a lazy staggered grid with one item per element of the snapshot list, rendered through
 * GridItemComposable, with keys from GridItemKeyLambda built on a JsonItemFormatter and content
 * types from GridItemTypeLambda.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import io.appmaster.ui.component.widget.V4RenderData
import kotlinx.serialization.json.JsonElement

class GridItemsLambda(
    val items: SnapshotStateList<JsonElement>,
    val renderData: V4RenderData
) : (LazyStaggeredGridScope) -> Unit {
    override fun invoke(scope: LazyStaggeredGridScope) {
        val jsonFormatter = JsonItemFormatter(renderData)
        scope.items(items.size, key = GridItemKeyLambda(jsonFormatter, items), contentType = GridItemTypeLambda(items), itemContent = { GridItemComposable(items, renderData)(this, it) })
    }
}
