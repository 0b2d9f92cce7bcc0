package io.appmaster.ui.component.widget

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import io.appmaster.sdk.entity.bps.companents.BpsScrollToItem

/**
 * Scrolls the grid to the item's index, animated or not. Failures of the
 * scroll are ignored.
 */
internal class ScrollToItemCoroutine(
    private val item: BpsScrollToItem,
    private val gridState: LazyStaggeredGridState,
) {
    suspend fun run() {
        try {
            if (item.animate) {
                gridState.animateScrollToItem(item.index, item.scrollOffset)
            } else {
                gridState.scrollToItem(item.index, 0)
            }
        } catch (e: Exception) {
            //do nothing
        }
    }
}
