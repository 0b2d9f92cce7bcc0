/*
 * Fills a horizontal lazy staggered grid with one item per JSON element, using a key provider
 * built from the render data.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import io.appmaster.ui.component.widget.V4RenderData
import kotlinx.serialization.json.JsonElement

class HorizontalStaggeredGridContent(
    private val elements: SnapshotStateList<JsonElement>,
    private val renderData: V4RenderData
) : (LazyStaggeredGridScope) -> Unit {
    override fun invoke(lazyColumnScope: LazyStaggeredGridScope) {
        val keyProvider = JsonItemKeyProvider(renderData)

        // By position, ItemsIndexedContent fills the key slot and ItemsIndexedKey the content-type
        // slot. A null span leaves each item in a single lane.
        lazyColumnScope.items(
            elements.size,
            ItemsIndexedContent(keyProvider, elements),
            ItemsIndexedKey(elements),
            null,
            { ItemsIndexedItemContent(elements, renderData)(this, it) }
        )
    }
}
