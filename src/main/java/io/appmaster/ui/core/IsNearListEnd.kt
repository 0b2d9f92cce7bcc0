/*
 * Reports whether a lazy list is showing one of its last two items.
 */
package io.appmaster.ui.core

import androidx.compose.foundation.lazy.LazyListState

class IsNearListEnd(
    private val listState: LazyListState,
) : () -> Boolean {
    override fun invoke(): Boolean {
        val lastVisibleItemIndex = (listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index
            ?: 0) + 1
        val totalItems = listState.layoutInfo.totalItemsCount
        // With 10 items, last visible index 8 gives 9 > 8, true, while index 7 gives 8, false. An
        // empty list returns false.
        return totalItems != 0 && lastVisibleItemIndex > (totalItems - 2)
    }
}
