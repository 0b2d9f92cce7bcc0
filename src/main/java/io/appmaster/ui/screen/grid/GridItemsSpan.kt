/*
 * Lets a lazy grid call a three-argument span provider with only scope and index, by supplying
 * items[index] as the item.
 */
package io.appmaster.ui.screen.grid

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class GridItemsSpan(
    private val spanProvider: (LazyGridItemSpanScope, Int, Any?) -> GridItemSpan,
    private val items: List<Any>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override operator fun invoke(scope: LazyGridItemSpanScope, index: Int) =
        spanProvider(scope, index, items[index])
}
