package io.appmaster.ui.component.v4

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.component.widget.VerticalContentTypes
import kotlinx.serialization.json.JsonElement

/**
 * Lazy-grid key of the entry at an index: the formatter's "index-JSON" string of that entry.
 */
internal class GridItemKeyLambda(
    private val formatter: JsonItemFormatter,
    private val items: List<JsonElement>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = formatter(index, items[index])
}

/** Every entry has the same (null) content type, as in the lists. */
typealias GridItemTypeLambda = VerticalContentTypes

/**
 * One cell of the lazy grid: the entry rendered with the grid's first view as its template and
 * no padding of its own, as the grid's eager layout does.
 */
class GridItemComposable(
    private val items: List<JsonElement>,
    private val renderData: V4RenderData
) : @Composable (LazyStaggeredGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyStaggeredGridItemScope, index: Int) {
        renderData.RenderItem(
            index = index,
            element = items[index],
            widgetWrapper = renderData.widgetWrapper.view[0],
            list = listOf(0, 0, 0, 0)
        )
    }
}

/**
 * Key of the entry at an index in the horizontal staggered grid: the key provider's
 * "index-JSON" string of that entry.
 */
internal typealias ItemsIndexedContent = VerticalItemKey<JsonElement>

/** Content type and cell of the horizontal staggered grid: as in the lazy grid. */
typealias ItemsIndexedKey = GridItemTypeLambda

typealias ItemsIndexedItemContent = GridItemComposable
